// Stand-in for XhsEmoticonsKeyboard's utils.imageloader.ImageBase (see ../../widget/FuncLayout.java):
// only its URI schemes ("drawable://name" names a drawable resource).
package sj.keyboard.utils.imageloader;

public interface ImageBase {
    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && uri.toLowerCase().startsWith(s.uriPrefix)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        public String toUri(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            // Strips the prefix without checking the URI's scheme. The library's Scheme.crop first
            // checks that the URI belongs to this scheme and throws IllegalArgumentException when
            // it does not.
            return uri.substring(uriPrefix.length());
        }
    }
}
