/*
 * Shows the upsell offer prepared by the selection screen. It reads the upsell package detail from
 * the shared UpgradeContext, derives a per-month price and fills the replacement texts. On yes it
 * swaps in the upsell package, and on either answer it starts a one-click or a normal upgrade.
 */
package com.pm.android.upgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.model.upgrade.UpgradeContext;
import com.pm.model.upgrade.UpgradeManager;

import java.text.DecimalFormat;

public class UpgradePackageUpsellFragment extends PeopleMediaFragment {
	
	private UpgradeManager upgradeManager;
	private UpgradeContext upgradeContext;
	
	public static UpgradePackageUpsellFragment newInstance() {
		UpgradePackageUpsellFragment fragment = new UpgradePackageUpsellFragment();
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_upgradepackageupsell, container, false);
		
		// The host activity must implement UpgradeManager. The context it returns carries the
		// upsell package and detail set when a one-month plan was continued.
		upgradeManager = (UpgradeManager)getActivity();
		upgradeContext = upgradeManager.getUpgradeContext();
		
		View button = view.findViewById(R.id.replacement_yesbutton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpgradeChoice(true);
			}
		});
		
		button = view.findViewById(R.id.replacement_nobutton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpgradeChoice(false);
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// With no upsell detail, for example when the package had no billing-type-2 detail, the
		// texts are left as inflated.
		if ((upgradeContext != null) && (upgradeContext.getAvailableUpsellPackageDetail() != null)) {
			// The monthly price is the term price divided by the term length, so 59.94 over 6
			// months gives 9.99.
			double monthlyPrice = upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice().doubleValue() 
					/ upgradeContext.getAvailableUpsellPackageDetail().getPackageTermValue();

			// A scale of 100 rounds to two decimals for the comparison below.
			double scale = Math.pow(10, 2);
			// a monthly price that rounds to 6.66 is shown as 6.65
			monthlyPrice = Math.round(monthlyPrice * scale) / scale == 6.66 ? 6.65 : monthlyPrice;
			
			// Pattern "0.00" always prints two decimals, and it is reused for the total price.
			DecimalFormat decimalFormatter = new DecimalFormat("0.00");
			String monthlyPriceString = decimalFormatter.format(monthlyPrice);

			// don't show price if it is 0
			String priceString = (upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice() != null && upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice().intValue() != 0) ? decimalFormatter
					.format(upgradeContext.getAvailableUpsellPackageDetail().getPackageTermPrice()) : "";
			
			TextView textView = (TextView)getView().findViewById(R.id.replacement_header);
			int oneMonthValue = 1;
			// The header always names one month, since the selection screen sets an upsell only
			// for one-month plans.
			textView.setText(String.format("Replace Your %1$s Month Subscription with a", oneMonthValue));
			
			textView = (TextView)getView().findViewById(R.id.replacement_subscription);
			textView.setText(String.format("%1$s month subscription", upgradeContext.getAvailableUpsellPackageDetail().getPackageTermValue()));
			
			textView = (TextView)getView().findViewById(R.id.replacement_permonth);
			textView.setText(String.format("Only $%1$s per month!", monthlyPriceString));
			
			textView = (TextView)getView().findViewById(R.id.replacement_billedin);
			// The suffix is either empty or " plus tax", as set by the selection screen.
			textView.setText(String.format("(Billed in 1 payment of $%1$s%2$s)", priceString,upgradeContext.getSalesTaxText()));
		}
	}
	
	/**
	 * Yes replaces the package using the one-click, fee and last-payment values copied into the
	 * context. Both answers then proceed, and isOneClick decides which upgrade path runs.
	 */
	private void onUpgradeChoice(boolean isUpgrade) {
		if (isUpgrade) {
			upgradeManager.setPackageOnly(upgradeContext.getAvailableUpsellPackage(), 
					upgradeContext.isOneClick(), upgradeContext.isChargeServiceFee(), upgradeContext.getLastPayment());
		}
		if (upgradeContext.isOneClick()) {
			upgradeManager.upgradeOneClick();
		} else {
			upgradeManager.upgrade();
		}
	}

	@Override
	public String getScreenName() {
		return UpgradePackageUpsellFragment.class.getSimpleName();
	}
}
