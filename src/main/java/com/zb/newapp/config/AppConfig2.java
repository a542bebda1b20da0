package com.zb.newapp.config;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.NetworkConfig;

/**
 * Server environments. Every address is built from the URL prefix of the environment and the
 * domain setting (NetworkConfig.getDomainName, key APP_DOMAIN_NAME); HttpMethods then replaces the
 * host by the address stored under its subdomain key (the dynamic DNS table), so a run points the
 * app at any machine through those settings. The RSA pair signs and encrypts the request fields
 * (HttpMethods.signParams) and the stored server lines (NetworkConfig).
 */
public class AppConfig2 {

    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDntc4e5PPCRWB86tcdHVEoFolhtUJZ02eFaNIseZE/6S45bTJVg3d3R7WoxiIj5/gjneNB4GylzWFTUm5maz5BraFqcLH2lQaRZoFyAPek+9JRpHTOrHHDqKuniaoJDmwKZmDnIUrRRH/zgTCHbeW7cXWzsNtIx8SOkRiV2u2T9QIDAQAB";

    private static final String RSA_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAOe1zh7k88JFYHzq1x0dUSgWiWG1QlnTZ4Vo0ix5kT/pLjltMlWDd3dHtajGIiPn+COd40HgbKXNYVNSbmZrPkGtoWpwsfaVBpFmgXIA96T70lGkdM6sccOoq6eJqgkObApmYOchStFEf/OBMIdt5btxdbOw20jHxI6RGJXa7ZP1AgMBAAECgYAVCV6DU4oF80KFVNTe4dCCcTlb05cIjLbzV8btHsRfJw55TD6roNnxzGLjxclHtUHECgud6YAztWfGps87ITVvmNhlpFs+5iUSB3reUwqNoDqy2BT8aVfHqW+Jy6+omk0BxYzL1Si4xiLM1I6/Yn/WjMwsfouPGpaGzxA0x1mhQQJBAPTpBLrjcM5nsB/0/RlVkJoskOdBgDm+pw9ktq775C563KoyWJt8MJeUzS3i3kX168T4WmXSJXGQk+AM5P9ddckCQQDyM8XLzCUq3uTds1wgTXaeCnjEb5tG5EoRLgTv9UuZZcYbPj6Vccg4xNDRpL8LktTlQHSgTzK7wikXJNMJ7TLNAkAcxV8T4XI4HUA4kNxG5KFnK0Mel7hLkFUp3sgDSH4m47IWoHF+WpmOxSFReaxpBZnb+t0LxyM08yocEQe55C3ZAkBW6wt9sppYAzuA8GAMW6BI4Rsr651+2GhYN/qfnpjtyN9KYZEWEoo3DTKfOY8x+RSb3QC9kw5y4R/b5WQy+MO1AkEA7gHi5cU8LgBoeDiZwBXmGPEcEAwvyMZwF/NCIdj196d30MkPkzq9BIBcb5c2yOyPLamFYMT5CxARxtJ0AfHALw==";

    public enum Environment2 {
        dev("http://", "zb_dev_app_key", "zb_dev_app_secret", "zb_dev_sign_key"),
        test("https://", "zb_test_app_key", "zb_test_app_secret", "zb_test_sign_key"),
        pro("https://", "zb_app_key", "zb_app_secret", "zb_sign_key");

        private final String urlPrefix;
        private final String appKey;
        private final String appSecret;
        private final String signKey;

        Environment2(String urlPrefix, String appKey, String appSecret, String signKey) {
            this.urlPrefix = urlPrefix;
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.signKey = signKey;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }

        /** Scheme and host of a subdomain: "https://trans.domain". */
        public String getHost(String subdomain) {
            return urlPrefix + subdomain + "." + getDomain();
        }

        public String getHost() {
            return getHost("www");
        }

        public String getBaseUrl() {
            return getHost() + "/";
        }

        /** Trade API. */
        public String getMainUrl() {
            return getHost("trans") + "/api/m/";
        }

        /** Market data API. */
        public String getAltUrl() {
            return getHost("ticker") + "/api/m/";
        }

        /** Orders and k-line API. */
        public String getTertiaryUrl() {
            return getHost("trans") + "/api/m/";
        }

        /** Account and session API. */
        public String getSessionUrl() {
            return getHost("vip") + "/api/m/";
        }

        /** The API of one module ("lever", "cross", "liveauth", "zfile"). */
        public String getUrlFor(String module) {
            if ("zfile".equals(module)) {
                return getHost("zfile") + "/api/m/";
            }
            return getHost("trans") + "/api/m/" + module + "/";
        }

        public String getHostByModule(String module) {
            return getHost("trans") + "/api/" + module + "/";
        }

        public String getTradeHost() {
            return getHost("trans");
        }

        public String getAnalysisHost() {
            return getHost("als");
        }

        public String getChbtcHost() {
            return getHost("vip");
        }

        public String getFileHost() {
            return getHost("zfile");
        }

        public String getIpHost() {
            return getHost("gw");
        }

        public String getNewsHost() {
            return getHost("news");
        }

        public String getStrategyHost() {
            return getHost("strategy");
        }

        public String getUserHost() {
            return getHost("vip");
        }

        /** The API of a module on the vip host of the given domain. */
        public String getVipCustomHost(String domain, String module) {
            return urlPrefix + "vip." + domain + "/api/" + module + "/";
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getSignKey() {
            return signKey;
        }

        public String getRsaPublicKey() {
            return RSA_PUBLIC_KEY;
        }

        public String getPublicKey() {
            return RSA_PUBLIC_KEY;
        }

        public String getRsaPrivateKey() {
            return RSA_PRIVATE_KEY;
        }
    }

    public enum OsType {
        android("android");

        private final String value;

        OsType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static String getDomain() {
        return NetworkConfig.getDomainName();
    }

    public static String getBaseUrl() {
        return MyApplication.getEnv().getBaseUrl();
    }

    /** The server domain, which the web pages' bridge hands them (getServerDomain). */
    public static String getChannel() {
        return getDomain();
    }
}
