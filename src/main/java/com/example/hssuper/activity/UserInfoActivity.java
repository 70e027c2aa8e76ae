/*
 * Shows the stored user's profile (account name, nickname, sex, birthday, city, avatar) and lets
 * the user edit it, then posts the values in one request when the save text is tapped. Each
 * editable row opens a dialog that changes only the on-screen text or the Sex, cityCode and
 * strPhoto fields. The avatar comes back through LastPictureHandler as a Base64 string. When
 * ResponseMessage accepts the reply, the shared user object is updated from the same screen values
 * and the activity finishes.
 */
package com.example.hssuper.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.Area;
import com.example.hssuper.myDialog.MyEditDialog;
import com.example.hssuper.myDialog.MySexDialog;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MemoryBitmapOOM_Tool;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;
import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;

//个人信息页面
public class UserInfoActivity extends ChoosePictureDialogActivity implements OnClickListener{
	private LinearLayout llUserHead,llUserId,llUserNickname,llUserSex,
						 llUserBirthday,llUserCity;
	private TextView textUserId,textUserNickname,textUserSex,textUserBirthday,
		 			 textUserCity,textSave;
	private ImageView imageHead;
	private TextView textTitle;
	/**
	 * setUserInfo reads the stored sex into it and the sex dialog changes it; 1 when the user has none.
	 */
	private int Sex=1;
	/**
	 * Both are written by the city wheel listeners in cityWheels and stay null until one of them
	 * runs; strCityShow is the city name copied into the city row when the city dialog is saved.
	 */
	private String strCity=null,strCityShow=null;
	/**
	 * setUserInfo reads the user's city code into it and the city wheel changes it; 5101 when the user has none.
	 */
	private int cityCode=5101;
	/**
	 * A new one is built each time the birthday row is tapped, and the save button of that dialog
	 * reads getTime from it.
	 */
	WheelMain wheelMain;
    /**
     * Parses the birthday row text back into a Calendar so the picker opens on the shown date; it
     * uses the same pattern as setUserInfo and the JudgeDate check.
     */
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Base64 of the picked avatar bitmap. It is sent as photo64, and its being null after a
     * successful save decides whether setResult(99) is called.
     */
    private String strPhoto=null;
    /**
     * Path returned by MemoryBitmapOOM_Tool.compressBitmap for the last picked picture.
     */
    private String mHeaderPath;
    private ImageLoader imageLoader=new ImageLoader("CIRCLE");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// The views must be assigned here before setUserInfo writes into them.
		findViewMethod();
		// Sets up the parent class's picture dialog so the avatar click can show it later.
		choosePictureDialogInitView();
		// With no stored user the rows keep their layout text and the fields keep their defaults.
		if(UserInfoSingle.getInstance().getUser()!=null){
			setUserInfo();
		}
	}
	/*********************填充用户信息**************************/
	private void setUserInfo(){
		// Every value is read from the shared user each time rather than held locally, so this
		// shows whatever that object holds when onCreate runs.
		textUserId.setText(UserInfoSingle.getInstance().getUser().getUserName());
		textUserNickname.setText(UserInfoSingle.getInstance().getUser().getNickName());
		// A null sex shows the unselected text, 0 shows female, and any other value shows male, so
		// a stored 2 also reads as male.
		if(UserInfoSingle.getInstance().getUser().getSex()==null){//未选择
			textUserSex.setText("未选择");
		}else if(UserInfoSingle.getInstance().getUser().getSex()==0){//女
			textUserSex.setText("女");
		}else{//男
			textUserSex.setText("男");
		}
		if(UserInfoSingle.getInstance().getUser().getSex()!=null)
			Sex=UserInfoSingle.getInstance().getUser().getSex();
		if(UserInfoSingle.getInstance().getUser().getBirthday()!=null)
			textUserBirthday.setText(DateUtil.dateToStr(UserInfoSingle.getInstance().getUser().getBirthday(), "yyyy-MM-dd"));
		if(UserInfoSingle.getInstance().getUser().getCity()!=null)
			textUserCity.setText(UserInfoSingle.getInstance().getUser().getCity().getName());//地址
		// The code is stored as a string and parsed to an int, for example "5101" becomes 5101; a
		// non-numeric code would throw NumberFormatException here.
		if(UserInfoSingle.getInstance().getUser().getCity()!=null&&UserInfoSingle.getInstance().getUser().getCity().getCode()!=null)
			cityCode=Integer.parseInt(UserInfoSingle.getInstance().getUser().getCity().getCode());
		// The default icon is set as the background, so it stays behind whatever image the loader
		// later draws into the same view.
		imageHead.setBackgroundResource(R.drawable.head_icon);
		if(UserInfoSingle.getInstance().getUser().getPhotoUrl()!=null&&
				UserInfoSingle.getInstance().getUser().getPhotoUrl().length()>0){
				imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
		}else{
			imageHead.setBackgroundResource(R.drawable.head_icon);
		}
		
		
	}
	/*****************************findview***********************/
	private void findViewMethod() {
		// Only the avatar image, the nickname, sex, birthday and city rows, and the save text get
		// this activity as click listener; the head and id rows are looked up but never wired.
		textTitle=(TextView)findViewById(R.id.text_title_name);
		textTitle.setText("个人资料");
		llUserHead=(LinearLayout)findViewById(R.id.ll_user_head);
		llUserId=(LinearLayout)findViewById(R.id.ll_user_id);
		llUserNickname=(LinearLayout)findViewById(R.id.ll_user_nickname);
		llUserSex=(LinearLayout)findViewById(R.id.ll_user_sex);
		llUserBirthday=(LinearLayout)findViewById(R.id.ll_user_birthday);
		llUserCity=(LinearLayout)findViewById(R.id.ll_user_city);
		
		textUserId=(TextView)findViewById(R.id.text_user_id);
		textUserNickname=(TextView)findViewById(R.id.text_user_nickname);
		textUserSex=(TextView)findViewById(R.id.text_user_sex);
		textUserBirthday=(TextView)findViewById(R.id.text_user_birthday);
		textUserCity=(TextView)findViewById(R.id.text_user_city);
		
		imageHead=(ImageView)findViewById(R.id.image_head);
		textSave=(TextView)findViewById(R.id.text_right);
		//listener
		imageHead.setOnClickListener(this);
		llUserNickname.setOnClickListener(this);
		llUserSex.setOnClickListener(this);
		llUserBirthday.setOnClickListener(this);
		llUserCity.setOnClickListener(this);
		textSave.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any tap that MySmallUtils.isFastDoubleClick reports as too quick is dropped, and this
		// holds for every wired view, including save.
		if (MySmallUtils.isFastDoubleClick()) {// 禁止快速点击事件
            return;
        }
		if(v==llUserNickname){
			final MyEditDialog editDialog=new MyEditDialog(this, R.style.MyDialog);
			editDialog.setDialog(R.layout.dialog_edit);
	    	editDialog.btn_Ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(editDialog.editInput!=null){
						// Blank or whitespace-only input leaves the nickname unchanged, but a
						// non-blank entry is stored untrimmed, so "  Tom " keeps its spaces.
						if(!"".equals(editDialog.editInput.getText().toString().trim())){
							textUserNickname.setText(editDialog.editInput.getText().toString());
						}
					}
					editDialog.dismiss();
				}
			});
	    	editDialog.btn_Close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editDialog.dismiss();
				}
			});
	    	editDialog.show();
		}
		if(v==llUserSex){
			final MySexDialog sexDialog=new MySexDialog(this, R.style.MyDialog);
			sexDialog.setDialog(R.layout.dialog_sex);
			sexDialog.textMan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 1 for male and 0 for female, matching the mapping setUserInfo reads back.
					Sex=1;
					textUserSex.setText("男");
					sexDialog.dismiss();
				}
			});
			sexDialog.textWoman.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Sex=0;
					textUserSex.setText("女");
					sexDialog.dismiss();
				}
			});
			sexDialog.btn_Close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sexDialog.dismiss();
				}
			});
			sexDialog.show();
		}
		if(v==llUserBirthday){
			//时间选择器dialog
			LayoutInflater inflater = LayoutInflater.from(this);
            final View timepickerview = inflater.inflate(R.layout.timepicker, null);
            ScreenInfo screenInfo = new ScreenInfo(this);
            wheelMain = new WheelMain(timepickerview);
            wheelMain.screenheight = screenInfo.getHeight();
            // The picker opens on the shown birthday when it parses as yyyy-MM-dd and on today
            // otherwise; for example "1990-05-12" gives year 1990, month 4 (Calendar months count
            // from 0) and day 12.
            String timeText =textUserBirthday.getText().toString();
            Calendar c = Calendar.getInstance();
            if (JudgeDate.isDate(timeText, "yyyy-MM-dd")){
                
                try {
                    c.setTime(dateFormat.parse(timeText));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            wheelMain.initDateTimePicker(year,month,day);
	        MyAlertDialog birthdayDialog=new MyAlertDialog(this).builder()
	                .setTitle("选择出生日期")
	                .setView(timepickerview).setNegativeButton("取消", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
	        birthdayDialog.setPositiveButton("保存", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // upPersonInfo later appends " 00:00:00" to
                    // this text before converting it to a date.
                    Toast.makeText(getApplicationContext(), wheelMain.getTime(), Toast.LENGTH_LONG).show();
                    // Only the row text changes here; upPersonInfo sends this string and stores it
                    // on the user after a successful save.
                    textUserBirthday.setText(wheelMain.getTime());
				}
			});
	        birthdayDialog.show();
		}
		if(v==llUserCity){
			//城市三联选择器
			View cityWheels=cityWheels();
			// A fresh set of wheels is built on every tap, so the selection starts from the
			// indexes set in cityWheels, not from the current cityCode.
			MyAlertDialog cityDialog=new MyAlertDialog(this).builder().setTitle("选择城市").setView(cityWheels)
					.setNegativeButton("取消", new OnClickListener(){

				@Override
				public void onClick(View v) {
					
				}
			
			});
			cityDialog.setPositiveButton("保存", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// cityCode and strCityShow were already set by the wheel listeners while the
					// user scrolled; saving only copies the city name into the row.
					textUserCity.setText(strCityShow);
				}
			});
			cityDialog.show();
		}
		if(v==imageHead){
			//头像
			int h = getWindowManager().getDefaultDisplay().getWidth();
			// Passes the default display width on to the parent class's picture dialog.
			choosePictureDialogShow(h,2,3);
		}
		if(v==textSave){
			//保存
			upPersonInfo();
		}
	}
	//********************保存用户数据**********************
	private void upPersonInfo(){
		// The body is built from what the screen shows at this moment, plus the Sex, cityCode and
		// strPhoto fields, rather than from the shared user.
		HashMap<String, Object> jsonDataMap = new HashMap<String, Object>();
		jsonDataMap.put("id", UserInfoSingle.getInstance().getUser().getId());
		jsonDataMap.put("nickName", textUserNickname.getText().toString());
		jsonDataMap.put("sex", Sex);
		jsonDataMap.put("birthday",textUserBirthday.getText().toString());
		jsonDataMap.put("cityCode", cityCode);
		jsonDataMap.put("photo64",strPhoto);
		//params
		RequestParams params=new RequestParams();
		// The whole map is sent as one JSON string under the jsonData key, next to the serialCode
		// constant and the stored token.
		params.put("jsonData", JSONObject.toJSONString(jsonDataMap));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());//token
		// Shown before the post and cancelled in both the success and failure callbacks.
		loadingDialog.show();loadingDialog.setContent("正在修改个人信息……");
		HttpUtil.post(HttpUrl.UpUserInfo, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String s=new String(arg2);
				// A non-null result from ResponseMessage.JsonToString counts as success, and that
				// same result is parsed below as the object that carries photoUrl.
				if(ResponseMessage.JsonToString(s)!=null){
					MyToast.showToast(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT);
					//bean
					JSONObject object=JSONObject.parseObject(ResponseMessage.JsonToString(s));
					//更新状态
					UserInfoSingle.getInstance().getUser().setNickName(textUserNickname.getText().toString());
					UserInfoSingle.getInstance().getUser().setSex(Sex);
					// A time is appended before conversion, so "1990-05-12" becomes "1990-05-12
					// 00:00:00"; null is passed as the pattern argument.
					UserInfoSingle.getInstance().getUser().setBirthday(
							DateUtil.strToDate(textUserBirthday.getText().toString()+" 00:00:00", null));
					Area area=new Area();
					area.setName(textUserCity.getText().toString());
					area.setCode(String.valueOf(cityCode));
					UserInfoSingle.getInstance().getUser().setCity(area);
					UserInfoSingle.getInstance().getUser().setPhotoUrl(object.getString("photoUrl"));
					// Result code 99 is set only when no new picture was chosen in this session.
					if(strPhoto==null){//直接点击保存
						setResult(99);
					}
					// The cache is cleared so the new photo URL is fetched again rather than
					// served from an earlier copy.
					imageLoader.clearCache();
					imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
					finish();
				}else{
					MyToast.showToast(getApplicationContext(), "修改失败！", Toast.LENGTH_SHORT);
				}
				// This also runs after finish on the success path, so the loading dialog is closed
				// either way.
				loadingDialog.cancel();
			}
			
			// On a network or HTTP failure the edits stay on screen and the shared user is not
			// touched.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
	//***************城市三级联动********************
	private View cityWheels() {
		// Builds three linked wheels: provinces, cities and counties. A province change rebuilds
		// the city list at index 0 and then forces cityChanged. cityChanged rebuilds the counties
		// and sets strCity, strCityShow and cityCode. For province i and city j, cityCode becomes
		// AddressData.C_ID[i][j].
		LayoutInflater inflater = LayoutInflater.from(UserInfoActivity.this);
        final View outerView = inflater.inflate(R.layout.wheelcity_cities_layout, null);
	        final WheelView country = (WheelView) outerView.findViewById(R.id.wheelcity_country);
	        country.setVisibleItems(3);
	        country.setViewAdapter(new CountryAdapter(UserInfoActivity.this));
	        // cities[i] holds the cities of province i, and ccities[i][j] holds the counties of
	        // city j in province i.
	        final String cities[][] = AddressData.CITIES;
	        final String ccities[][][] = AddressData.COUNTIES;
	        final WheelView city = (WheelView) outerView.findViewById(R.id.wheelcity_city);
	        city.setVisibleItems(0);
	        final WheelView ccity = (WheelView) outerView.findViewById(R.id.wheelcity_ccity);
	        ccity.setVisibleItems(0);
	        final OnWheelChangedListener cityChanged = new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	                // The county list is rebuilt and reset to index 0 before strCity reads ccity's
	                // current item, so an index left over from a longer list is not used.
	                updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
	                strCity = AddressData.PROVINCES[country.getCurrentItem()] + " | "
	                        + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]+
	                        " | "+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
	                strCityShow=AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
	                // C_ID is indexed like CITIES, so the code always follows the selected city,
	                // never the county.
	                cityCode=AddressData.C_ID[country.getCurrentItem()][city.getCurrentItem()];
	            }
	        };
	        country.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	                updateCities(city, cities, newValue);
	                // A city wheel already at 0 tells no change, so the new province's city is taken here.
	                cityChanged.onChanged(city, 0, city.getCurrentItem());
	           }
	        });
	        city.addChangingListener(cityChanged);
	        // A county change only rebuilds strCity; cityCode and strCityShow stay at the city
	        // level.
	        ccity.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	                strCity = AddressData.PROVINCES[country.getCurrentItem()] + " | "
	                        + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]+
	                        " | "+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
	           }
	        });
	        // Each wheel starts on its second entry.
	        country.setCurrentItem(1);
	        city.setCurrentItem(1);
	        ccity.setCurrentItem(1);
	        return outerView;
	}
	//省联动市
	private void updateCities(WheelView city, String cities[][], int index) {
		// Gives the city wheel the list for province index at text size 18 and moves it back to
		// the first entry.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	//市联动区
	private void updatecCities(WheelView city, String ccities[][][], int index,int index2) {
		// Gives the county wheel the list for city index2 of province index at text size 18, then
		// resets it to the first entry.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
    /**
     * Supplies the province names from AddressData.PROVINCES to the first wheel, drawing each row
     * with the country layout and its name text view.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = AddressData.PROVINCES;

        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Simply returns the view built by the parent adapter.
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
	/**
	 * Called by the parent class with the picked bitmap; it shows a rounded copy, writes a
	 * compressed file, and keeps Base64 of the full bitmap's bytes in strPhoto for upload.
	 */
	@Override
	public void LastPictureHandler(File mCapturePicturePath, Bitmap photo,
			boolean mXiangJiOrXiangCe) {
		if (photo != null) {
			if (mXiangJiOrXiangCe) {// 相机
				imageHead.setImageBitmap(MySmallUtils.getRoundedCornerBitmap(photo));//圆角处理后显示到imageView
				// When the flag is true, the compressed copy is written to the capture file's own
				// path.
				mHeaderPath = MemoryBitmapOOM_Tool.compressBitmap(this, photo, mCapturePicturePath.getPath(), 120);//获取到照片的新地址并且赋值
				strPhoto=MySmallUtils.getBase64EncodeByte(MySmallUtils.Bitmap2Bytes(photo));
			} else {// 相册
				imageHead.setImageBitmap(MySmallUtils.getRoundedCornerBitmap(photo));
				// When the flag is false, the compressed copy goes to a fixed personHeadFile.jpg
				// under MemoryBitmapOOM_Tool.GetRootPath(), so each pick replaces the previous
				// one.
				String purposeFilePath=MemoryBitmapOOM_Tool.GetRootPath()+"/personHeadFile"+".jpg";//创建新的地址
				mHeaderPath = MemoryBitmapOOM_Tool.compressBitmap(this, photo, purposeFilePath, 120);//获取新地址
				strPhoto=MySmallUtils.getBase64EncodeByte(MySmallUtils.Bitmap2Bytes(photo));
			}
		} else {
			// strPhoto keeps any earlier picture.
			Toast.makeText(this, "获取图片失败，请您重新操作", Toast.LENGTH_SHORT).show();
		}
	}
}
