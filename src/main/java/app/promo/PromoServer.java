package app.promo;

/**
 * プロモーションサーバーのURLを作る。システムプロパティ promo.server でアドレスを差し替えられる
 */
class PromoServer {
    static final String DEFAULT_BASE = "https://promo.example/lite/";

    static String url(final String path) {
        return System.getProperty("promo.server", DEFAULT_BASE) + path;
    }
}
