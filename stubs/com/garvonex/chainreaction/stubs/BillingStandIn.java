// Stand-in for the app store's billing service, as a gdx-pay PurchaseManager. No store is
// reachable here: every purchase is answered as not paid (the observer's cancel callback). Only a
// test's own call to answerPaid makes it complete purchases.
package com.garvonex.chainreaction.stubs;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class BillingStandIn implements PurchaseManager {
	private PurchaseObserver observer;
	private boolean paid;

	/** For tests only: from now on purchases complete as paid. */
	public void answerPaid() {
		paid = true;
	}

	@Override
	public String storeName() {
		return "Billing stand-in";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	@Override
	public void purchase(String identifier) {
		if (!paid) {
			observer.handlePurchaseCanceled();
			return;
		}
		Transaction transaction = new Transaction();
		transaction.setIdentifier(identifier);
		transaction.setStoreName(storeName());
		transaction.setPurchaseTime(new Date());
		observer.handlePurchase(transaction);
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation(String identifier) {
		return Information.UNAVAILABLE;
	}
}
