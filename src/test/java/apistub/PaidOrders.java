/*
 * Tests only: pays an order of the API stand-in, as the billing stand-ins never do.
 */
package apistub;

public final class PaidOrders {

    /** The order (by id or order number) is paid and its course becomes the user's. */
    public static void markPaid(Store store, String orderId) {
        synchronized (store) {
            for (MineApi.Order o : MineApi.BY_STORE.get(store).orders) {
                if (o.id.equals(orderId) || o.no.equals(orderId)) {
                    o.status = "1";
                    store.users.get(o.user).courses.add(o.course);
                }
            }
        }
    }
}
