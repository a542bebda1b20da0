// Stand-in for SVGAPlayer's SVGAVideoEntity (see SVGAParser.java): a parsed animation.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
