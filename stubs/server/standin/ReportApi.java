/* Stand-in server: report lists and send balance calls. */
package standin;

class ReportApi {

    static void register(ShopServer s) throws Exception {
    }
}
