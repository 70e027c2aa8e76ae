/*
 * Hosts three order lists as child fragments in one container and switches between them with three
 * buttons, tracking the shown tab in currentTabIndex. initView adds all three tabs, shows the
 * first and wires the buttons. onClick hides the old tab, shows the new one and has it reload
 * through UpList. Refresh and ChangeStatus let other code reach the tabs: Refresh reloads the
 * shown tab, and ChangeStatus picks a tab by a kind code. A contact label opens the dialer with
 * the complaint number when one is set.
 */
package com.example.hssuper.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;

public class FrOrderIndex extends BaseFragment implements View.OnClickListener {
	private Button[] views;
	private Fragment[] fragments;
	private FragmentManager mFragmentManager;
	private FrCommonOrder frCommon;
	private FrExpressOrder frExpress;
	private FrWashOrder frWash;
	/**
	 * Index into fragments and views for the tab now shown. onClick updates it last.
	 */
	public int currentTabIndex = 0;
	/**
	 * The tab the latest click asked for, set from the clicked button's id in onClick.
	 */
	public int index = 0;
	private TextView textContact;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order_index, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	

	private void initView(){
		textContact = (TextView) getView().findViewById(R.id.text_contact);
		// The child fragment manager nests the tabs in this fragment rather than in the activity.
		mFragmentManager = getChildFragmentManager();
		frCommon = new FrCommonOrder();
		frExpress = new FrExpressOrder();
		frWash = new FrWashOrder();
		fragments = new Fragment[] { frCommon, frExpress, frWash };
		// All three tabs are added at once, with two hidden. Switching tabs then only hides and
		// shows them, so each keeps its state. A recreated screen has restored the old tabs: they
		// make way for the new ones.
		FragmentTransaction trx = mFragmentManager.beginTransaction();
		if (mFragmentManager.getFragments() != null) {
			for (Fragment old : mFragmentManager.getFragments()) {
				trx.remove(old);
			}
		}
		trx.add(R.id.fm_content, frCommon).add(R.id.fm_content, frExpress)
				.add(R.id.fm_content, frWash).hide(frExpress)
				.hide(frWash).show(frCommon).commit();
		
		// Button order must match the fragments array: button i selects fragments[i], and onClick
		// maps each button id to that same index.
		views = new Button[3];
		views[0] = (Button) getView().findViewById(R.id.btn_entity_order);
		views[1] = (Button) getView().findViewById(R.id.btn_other_order);
		views[2] = (Button) getView().findViewById(R.id.btn_wash_order);

		currentTabIndex = 0;
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
		views[currentTabIndex].setSelected(true);
		
		textContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer, and the user still places the
				// call. Nothing happens when no complaint number is set.
				if (BaseInfoSingle.getInstance().getComplaintCall() != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:"+ BaseInfoSingle.getInstance().getComplaintCall());
					intent.setData(data);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Reloads only the tab chosen by currentTabIndex. The hidden tabs are not asked to reload.
	 */
	public void Refresh(){
		if (currentTabIndex == 0) {
			frCommon.UpList();
		}
		if (currentTabIndex == 1) {
			frExpress.UpList();
		}
		if (currentTabIndex == 2) {
			frWash.UpList();
		}
	}
	
	public void RefreshCommon(){
		frCommon.UpList();
	}
	
	public void RefreshExpress(){
		frExpress.UpList();
	}
	
	public void RefreshWash(){
		frWash.UpList();
	}
	
	/**
	 * Routes a status change by kind: 2 goes to the common tab, 3 to the express tab and 6 to the
	 * wash tab. Any other kind is ignored. posstion and status are passed on unchanged.
	 */
	public void ChangeStatus(int posstion,int status,int kind){
		if (kind == 2) {
			frCommon.ChangeStatus(posstion, status);
		}
		if (kind == 3) {
			frExpress.ChangeStatus(posstion, status);
		}
		if (kind == 6) {
			frWash.ChangeStatus(posstion, status);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_entity_order:
			index = 0;
			break;
		case R.id.btn_other_order:
			index = 1;
			break;
		case R.id.btn_wash_order:
			index = 2;
			break;
		}

		// Clicking the tab already shown skips both the transaction and the reload. Only the
		// highlight is set again.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getChildFragmentManager()
					.beginTransaction();
			if (fragments != null && fragments[currentTabIndex] != null) {
				trx.hide(fragments[currentTabIndex]);
			}
			// initView adds all three tabs, so this add applies only to a tab that is not
			// attached.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fm_content, fragments[index]);
			}
			if (fragments != null && fragments[index] != null) {
				trx.show(fragments[index]).commit();
			}
			// The newly shown tab reloads on every switch, e.g. going from tab 0 to tab 2 calls
			// frWash.UpList().
			if (index == 0) {
				frCommon.UpList();
			}
			if (index == 1) {
				frExpress.UpList();
			}
			if (index == 2) {
				frWash.UpList();
			}
		}
		// The highlight moves before currentTabIndex changes, because the old index is needed to
		// clear the old button.
		views[currentTabIndex].setSelected(false);
		views[index].setSelected(true);
		currentTabIndex = index;
	}

}
