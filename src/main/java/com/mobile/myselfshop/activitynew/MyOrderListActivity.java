/*
 * Shows the order list through ReportListActivity's show: title, URL, 0, then seven heading/key
 * pairs from date to status.
 */
package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Order list: my shopping orders.
public class MyOrderListActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Order List", Apputils.OrderList_Url, 0, "Date", "Date", "Order Id", "Id", "Item", "ItemName", "Qty", "Qty",
                "Amount", "Amount", "Customer", "CustomerName", "Status", "Status");
    }
}
