/*
 * Recharge screen. onCreate sends an info request; its reply sets exchangeRate and fills payItems
 * with one map per coin package, plus an optional custom entry, and PayAdapter renders these maps.
 * Tapping a package opens PayDialog with that package's price. Tapping the custom entry opens an
 * amount dialog that previews coins with exchangeRate before opening PayDialog. payItems is the
 * same list object that the adapter reads, so rows change only when this list is appended to and
 * the adapter is notified.
 */
package com.syrenia.linking.pay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.base.NetFitActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class PayActivity extends NetFitActivity {

    @Bind(R.id.pay_list_rv)
    RecyclerView payList;
    private PayAdapter payAdapter;
    /**
     * Each map holds keys coin_num, money_num, title, msg and customKey; PayAdapter reads these
     * same keys.
     */
    private ArrayList<Map<String, Object>> payItems = new ArrayList<>();
    /**
     * Tags the info request so that replies to other ids are ignored.
     */
    private int requestId=112;
    /**
     * Coins per currency unit; it stays 0 until the info reply arrives, so an earlier amount
     * dialog previews 0 coins.
     */
    private double exchangeRate;
    /**
     * Shared key for the Boolean custom flag, which PayAdapter also reads.
     */
    public static String customKey="custom";
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void responseError(int requestId) {
        if(requestId==this.requestId){

        }
    }

    @Override
    public void responseSuccess(JSONObject json, int requestId) {
        if(requestId==this.requestId){
            try {
                if(json.getInt("error")==0){
                    Log.d("ex", LogUtils.formatMessage(json+""));
                    JSONObject msgJson=json.getJSONObject("msg");
                    JSONObject exchange=msgJson.getJSONObject("exchange");
                    // exchange_coin is read as an int but divided by a double, so the division is
                    // floating point; for example 100 / 1.0 gives 100.0. An exchange_cny of 0
                    // gives Infinity instead of throwing.
                    exchangeRate=exchange.getInt("exchange_coin")/exchange.getDouble("exchange_cny");
                    JSONArray coinsJson=msgJson.getJSONArray("coin_list");
                    JSONObject item;
                    for(int i=0;i<coinsJson.length();i++){
                        item= (JSONObject) coinsJson.get(i);
                        Map<String,Object> map=new HashMap<>();
                        map.put("coin_num",item.getInt("coin"));
                        // Price of the package, kept as a Double because PayAdapter casts it back
                        // on click; for example 600 coins at rate 100.0 gives 6.0.
                        map.put("money_num",item.getInt("coin")/exchangeRate);
                        map.put("title",item.getString("title"));
                        map.put("msg",item.getString("msg"));
                        map.put(customKey,false);
                        payItems.add(map);
                    }
                    Map<String,Object> map=new HashMap<>();
                    // The custom row is added only when iscustom is non-empty and not the text
                    // "false"; it is always appended after the fixed packages.
                    if(msgJson.getJSONObject("custom").getString("iscustom").length()!=0&&!msgJson.getJSONObject("custom").getString("iscustom").equals("false")){
                        JSONObject customObj=msgJson.getJSONObject("custom");
                        // For the custom row, coin_num and money_num hold display strings rather
                        // than numbers; PayAdapter shows them as text and never casts them.
                        map.put("coin_num",customObj.getString("title"));
                        map.put("money_num",customObj.getString("desc"));
                        map.put("title","");
                        map.put("msg","");
                        map.put(customKey,true);
                        payItems.add(map);
                    }
                    Log.d("ex", LogUtils.formatMessage(payItems.size()+""));
                    // Called once, after every row has been appended, so the list refreshes in a
                    // single pass.
                    payAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showRechargeDialog(){
        LayoutInflater inflater = LayoutInflater.from(PayActivity.this);
        View dialogView = inflater.inflate(R.layout.custom_pay_choice_num, null);
        // editText holds an amount in currency units, and showCoin previews it in coins.
        final EditText editText= (EditText) dialogView.findViewById(R.id.editText);
        final TextView showCoin= (TextView) dialogView.findViewById(R.id.show_coin);
        InputUtils.focusAndShowKeyboard(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Converts only for 1 to 4 characters that are not just "."; for example "2.5" at
                // rate 100 shows 250, while longer input leaves the last preview in place.
                if(charSequence.length()>0&& charSequence.length()<5&&!(""+charSequence).equals(".")){
                    double num= Double.parseDouble(""+charSequence);
                    showCoin.setText(""+ FormatUtils.toInt(""+(num*exchangeRate)));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Setting the text fires the watcher above, and the line after sets the preview again with
        // a plain int cast; for example 1 × 100.0 gives 100.
        editText.setText("1");
        editText.setSelection(editText.getText().toString().length()); //光标在最后显示
        showCoin.setText(""+ ( (int) (Double.parseDouble(editText.getText().toString())*exchangeRate))  );
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        dialog.setTitle("请充值");
        dialog.setView(dialogView);
        dialog.show();
        dialogView.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String moneyStr=editText.getText().toString();
                        // Rejects empty input, the zero spellings "0", "0.0" and "0.00", a lone
                        // ".", and any other value that parses to zero or less. For example "0.5"
                        // passes and pays 0.5.
                        if(moneyStr.length()>0&&!editText.getText().toString().equals("0")
                                &&!moneyStr.equals("0.0")&&!moneyStr.equals("0.00")&&!moneyStr.equals(".")
                                &&Double.parseDouble(moneyStr)>0){
                            double money= Double.parseDouble(moneyStr);
                            // The 1 is passed on to PayDialog as the window feature it requests.
                            PayDialog.showPayDialog(PayActivity.this,1,money);
                        }else{
                            CustomToast.showToast(PayActivity.this,"还未填写充值金额",0);
                        }
                    }
                });

    }


    private void requestPayInfo(){
        String url= ApiUrls.secureServiceUrl +"index.php?m=m_bill&f=bill&id=query_info";
        Log.d("url",LogUtils.formatMessage(url));
        // iRequest must already be set, so this runs only after getRequest() in onCreate.
        iRequest.requestJson(url,requestId);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iEmpty=getEmpty();
        // Both helpers come from NetFitActivity, and iRequest must be set before requestPayInfo
        // below.
        iRequest=getRequest();
        setContentView(R.layout.pay_layout);
        // Binding fills payList and toolbar; neither can be used before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("充值");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        payList.setLayoutManager(new LinearLayoutManager(this));
        payList.setHasFixedSize(true);
        // The adapter gets the same payItems list, so rows added in responseSuccess appear after
        // notifyDataSetChanged.
        payAdapter=new PayAdapter(this,payItems);
        payList.setAdapter(payAdapter);
        requestPayInfo();
        // PayAdapter attaches button handlers only if a listener is already set when a row is
        // bound, so rows bound before this call get no click handling.
        payAdapter.setPayListener(new PayAdapter.OnPayClickListener() {
            @Override
            public void onPayClick(View v, double money,boolean isCustom) {
                // Custom rows always report 0.01, so the amount is ignored here and the user types
                // it in the dialog.
                if(isCustom){
                    showRechargeDialog();
                }else{
                    PayDialog.showPayDialog(PayActivity.this,1,money);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
