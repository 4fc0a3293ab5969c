// Stand-in server pages of the web shell (MainActivity_WebView, see StubServer): the shop's web
// home page and login.html. Pages reach native code through the Ponto bridge.
package stubserver;

class WebRoutes {
    private static final String BRIDGE = "<script>var calls = {};"
            + "function ponto(t, m, p, done) { var id = 'c' + Math.random(); calls[id] = done;"
            + " Ponto.request(t, m, JSON.stringify(p || {}), id); }"
            + "function pontoResponse(id, status, params) { var f = calls[id]; delete calls[id]; if (f) f(status, params); }"
            + "</script>";

    static void register(StubServer server) {
        server.route("GET", "/index.html", call -> StubServer.Reply.html(page("首页", "<body onload=\"ponto('JSProgressbar', 'dismissProgressbar')\">"
                + "<a href=\"login.html\">登录</a> <button onclick=\"ponto('JSSettings', 'showSettings')\">设置</button>"
                + " <button onclick=\"ponto('JSLogout', 'logout')\">退出登录</button>")));
        server.route("GET", "/login.html", call -> StubServer.Reply.html(page("登录", "<body>"
                + "<a href=\"index.html\">首页</a>")));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + BRIDGE
                + "</head>" + body + "</body></html>";
    }
}
