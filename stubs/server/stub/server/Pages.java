/*
 * Stand-in for the app's API server: the small web pages of the hosts the app opens in a WebView
 * (www.helpdesk.example: help "faq" and the download page at the root; www.app-host.example:
 * "app/registeragree" the user agreement, "app/cert" the certification rules, and the pages published
 * with the operator's notices).
 */
package stub.server;

final class Pages {
    private Pages() {
    }

    /** The page for a host and path, or null when there is none. */
    static String page(String host, String path, Store store) {
        String version = store.version.get("fandroidVersionName").getAsString();
        if (host.equals("www.helpdesk.example")) {
            if (path.equals("faq")) {
                return html("帮助中心", "<h3>如何发布商机？</h3><p>在首页点击发布按钮，填写描述、行业并上传图片。</p>"
                        + "<h3>如何订阅行业？</h3><p>在商机页点击订阅，选择求购或出售的行业。</p>");
            }
            return path.isEmpty() ? html("下载", "<p>最新版本 V" + version + "</p>") : null;
        }
        String published = store.pages.get(path);
        if (published != null) {
            return published;
        }
        switch (path) {
            case "app/registeragree":
                return html("用户协议", "<p>注册即表示您同意遵守平台的用户协议，发布真实、合法的商机信息。</p>");
            case "app/cert":
                return html("认证规范", "<p>个人认证需提交真实姓名、18位身份证号码及身份证正反面照片。</p>"
                        + "<p>企业认证需提交公司全称、简称、地址、法人、电话及营业执照照片。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }
}
