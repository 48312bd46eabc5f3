/*
 * Bottom-sheet dialog that shows the amount and lets the user pick a payment method. Building the
 * object shows the dialog at once. Confirm dispatches on selectedIndex: 0 creates an AlipayPayer
 * and starts payment with the amount as the price, 1 only shows a toast, and the sheet closes
 * either way.
 */
package com.syrenia.linking.pay;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/**
 * 充值系统的弹窗
 */
public class PayDialog {
    private BottomSheetDialog dialog;

    private RelativeLayout selectRow;
    private RadioButton selectRadio;

    ImageView closeImage;
    Button confirmButton;
    TextView countText;
    /**
     * Defaults to 0, so confirm takes the Alipay path even if the row was never tapped; no code
     * here sets it to 1.
     */
    private int selectedIndex;
    private Context context;

    /**
     * The instance is not kept; the dialog and its listeners keep it reachable while the sheet is
     * shown.
     */
    public static void showPayDialog(Context context,int type,double money){
        new PayDialog(context,type,money);
    }


    public PayDialog(final Context context,int type,final double money){
        this.context=context;
    dialog = new BottomSheetDialog(context);
    // type is forwarded as a window feature request before any content is set.
    dialog.getDelegate().requestWindowFeature(type);
    View views = LayoutInflater.from(context).inflate(R.layout.choice_pay_dialog_view, null);
    selectRow= (RelativeLayout) views.findViewById(R.id.relative);
    selectRadio= (RadioButton) views.findViewById(R.id.radio);
    selectRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectRadio.setChecked(true);
            selectedIndex=0;
        }
    });

    closeImage= (ImageView) views.findViewById(R.id.close);
    closeImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    });

    confirmButton= (Button) views.findViewById(R.id.button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (selectedIndex){
                case 0:
                    // The dialog's context must be an Activity, since AlipayPayer casts it in its
                    // constructor.
                    AlipayPayer payer=new AlipayPayer(PayDialog.this.context);
                    // The double becomes the total fee string, so 6.0 is sent as "6.0".
                    payer.startPay("充值临豆","充值临豆",""+money);
                    break;
                case 1:
                    CustomToast.showToast(PayDialog.this.context,"weixinzhifu",0);
                    break;
                default:
                break;
            }
            dialog.dismiss();
        }
    });
    countText= (TextView) views.findViewById(R.id.payCount);
        // For example 6.0 is shown as "6.0元".
        countText.setText(money+"元");
    dialog.setContentView(views);
    dialog.show();
}
}
