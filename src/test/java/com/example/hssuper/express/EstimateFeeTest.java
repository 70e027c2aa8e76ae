package com.example.hssuper.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.widget.EditText;
import android.widget.ListView;

import com.example.hssuper.R;
import com.example.hssuper.activity.TempExpressActivity;

/** Estimating a fee from the home tab's express shortcut. */
public class EstimateFeeTest extends ExpressBase {

	@Test
	public void estimatesFirstPlusNextPerKilogram() throws Exception {
		chooseCommunity(1);
		logIn();
		final TempExpressActivity a = start(TempExpressActivity.class);
		assertEquals("成都·锦江花园", text(a, R.id.text_title_name));
		waitFor(() -> !a.loadingDialog.isShowing());
		choosePlace(a, R.id.ll_province, "广东");
		// only provinces the store has a price to (西藏 has none)
		assertEquals(3, ((ListView) popup().getContentView().findViewById(R.id.lv_location)).getAdapter().getCount());
		assertEquals("12", text(a, R.id.text_fee));
		choosePlace(a, R.id.ll_city, "深圳市");
		choosePlace(a, R.id.ll_area, "南山区");
		assertEquals("南山区", text(a, R.id.text_receive_area));

		EditText weight = (EditText) a.findViewById(R.id.edit_weight);
		weight.setText("3");
		// 首重12元 + 续重6元/kg × 2kg
		assertEquals("24", text(a, R.id.text_fee));
		tap(a.findViewById(R.id.image_fee_description));
		assertEquals("首重(12元) + 续重2KG(12元)=24元", text(popup().getContentView(), R.id.text_rule));

		// over 60 kg counts as 60
		weight.setText("75");
		assertEquals("60", weight.getText().toString());
		assertEquals("366", text(a, R.id.text_fee));
	}

	/** The parcel point closed since the home tab loaded: no prices, so the rule and phone buttons do nothing. */
	@Test
	public void withoutPricesRuleAndPhoneWait() throws Exception {
		chooseCommunity(1);
		logIn();
		server.state.find("stores", "id", 13).put("express", 0);
		final TempExpressActivity a = start(TempExpressActivity.class);
		waitFor(() -> !a.loadingDialog.isShowing());
		tap(a.findViewById(R.id.image_fee_description));
		tap(a.findViewById(R.id.btn_phone));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
