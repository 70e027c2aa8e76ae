/*
 * Lists the saved addresses from the LitePal UserAddrSqlite table and lets the user delete one
 * with a long press and a confirm dialog. initView builds one display string per row into list. It
 * also records in map whether that row's community is the current one in BaseInfoSingle, and
 * AddrAdapter renders from both. addrSqlites and list share positions, and the delete handler
 * keeps them in step.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.AddrAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.myDialog.MyOkNoDialog;
import com.example.hssuper.utils.MySmallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AddrManageActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView lvAddr;
	/**
	 * Display strings, index-aligned with addrSqlites and shared by reference with the adapter.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	/**
	 * Keyed by display string, so two addresses with identical text share one flag.
	 */
	private HashMap<String, Boolean> map=new HashMap<String, Boolean>();
	private AddrAdapter adapter=null;
	private TextView textTitle;
	private List<UserAddrSqlite> addrSqlites=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressee);
		textTitle=(TextView) this.findViewById(R.id.text_title_name);
		textTitle.setText("地址查看");
		initView();
	}
	
	
	private void initView(){
		lvAddr=(ListView) this.findViewById(R.id.lv_addr);
		addrSqlites=DataSupport.findAll(UserAddrSqlite.class);
		if (addrSqlites!=null&&addrSqlites.size()>0) {
			for(int i=0;i<addrSqlites.size();i++){
				// Null or whitespace-only parts are skipped. With dong "3", blank cell and floor,
				// and num "12", the result is city + community + "3栋" + "12号".
				String addr=addrSqlites.get(i).getCity()+addrSqlites.get(i).getCommunity();
				if (addrSqlites.get(i).getDong()!=null&&!"".equals(addrSqlites.get(i).getDong().trim())) {
					addr+=addrSqlites.get(i).getDong()+"栋";
				}
				if (addrSqlites.get(i).getCell()!=null&&!"".equals(addrSqlites.get(i).getCell().trim())) {
					addr+=addrSqlites.get(i).getCell()+"单元";
				}
				if (addrSqlites.get(i).getFloor()!=null&&!"".equals(addrSqlites.get(i).getFloor().trim())) {
					addr+=addrSqlites.get(i).getFloor()+"楼";
				}
				if (addrSqlites.get(i).getNum()!=null&&!"".equals(addrSqlites.get(i).getNum().trim())) {
					addr+=addrSqlites.get(i).getNum()+"号";
				}
				list.add(addr);
				
				// compareTo returning 0 marks the address as belonging to the community held in
				// BaseInfoSingle; getCommunity() must be non-null here.
				if (BaseInfoSingle.getInstance().getCommunity().getId().compareTo(addrSqlites.get(i).getCommunityId())==0) {
					map.put(list.get(i), true);
				}else{
					map.put(list.get(i), false);
				}
			}
		}
		// The adapter holds the same list and map objects, so later removals show after
		// notifyDataSetChanged.
		adapter=new AddrAdapter(getApplicationContext(), list,map);
		lvAddr.setAdapter(adapter);
		lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
			
			}
			
		});
		lvAddr.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final MyOkNoDialog dialog=new MyOkNoDialog(AddrManageActivity.this, R.style.MyDialog);
				dialog.setDialog(R.layout.dialog_ok_no);
				dialog.SetString("确认删除该地址？");
				dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The database delete runs first because it needs the entry still at this
						// position; the two removals must then use the same index.
						addrSqlites.get(position).delete();
						// 保持数据与列表位置一致
						addrSqlites.remove(position);
						list.remove(position);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				dialog.btn_Close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning false does not consume the long press, so the item click listener may
				// also receive the gesture.
				return false;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		if (MySmallUtils.isFastDoubleClick()) {
		
		}
	}

}
