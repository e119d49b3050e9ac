package ir.cafebazaar.billing;

import android.app.Activity;

/**
 * Stands in for the store app's in-app billing (Cafe Bazaar). Setup always succeeds and every
 * purchase answers unpaid; only a test's own call to setPaid makes purchases paid.
 */
public class InAppBilling {
	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static boolean paid = false;

	public static void setPaid(boolean purchasesPaid) {
		paid = purchasesPaid;
	}

	public InAppBilling(Activity activity) {
	}

	/** Runs onReady once billing and the inventory query are done. */
	public void startSetup(Runnable onReady) {
		onReady.run();
	}

	public void purchase(String sku, OnPurchaseFinishedListener listener) {
		listener.onPurchaseFinished(sku, paid);
	}
}
