/*
 * Binds each map in the shared list to a row with a price button and text views. Rows flagged with
 * PayActivity.customKey show their raw title and description. Other rows show coins with a bean
 * label, a "¥" price, a title and a message. A button tap reports the row's amount and flag to the
 * OnPayClickListener set by the activity.
 */
package com.syrenia.linking.pay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syrenia.linking.R;

import java.util.ArrayList;
import java.util.Map;

public class PayAdapter extends RecyclerView.Adapter {


    /**
     * money is the package price for fixed rows; custom rows always report 0.01 with isCustom
     * true.
     */
    public interface OnPayClickListener{
        void onPayClick(View v,double money,boolean isCustom);
    }
    private LayoutInflater inflater;
    private Context context;
    /**
     * The same list object that the activity appends to; it is not copied here.
     */
    private ArrayList< Map<String,Object> > items;
    private OnPayClickListener listener;

    public PayAdapter(final Context context, final ArrayList<Map<String, Object>> items) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PayItemViewHolder extends RecyclerView.ViewHolder {

        private Button moneyButton;
        private TextView coinNumText;
        private TextView titleText;
        private TextView msgText;

        public PayItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up the four child views once per holder, so that binding does not search the view tree
     * again.
     */
    public PayItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_pay_list, parent, false);
        PayItemViewHolder item = new PayItemViewHolder(view);
        item.moneyButton = (Button) view.findViewById(R.id.money_num_btn);
        item.coinNumText = (TextView) view.findViewById(R.id.coin_num_tv);
        item.titleText= (TextView) view.findViewById(R.id.title_tv);
        item.msgText= (TextView) view.findViewById(R.id.msg_tv);
        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PayItemViewHolder) holder, position);
    }

    public void setPayListener(OnPayClickListener listener){
        this.listener=listener;
    }

    public void bindItem(final PayItemViewHolder holder, final int position) {
        //对holder赋值
        if(position<items.size()){
            // true is boxed to Boolean for equals, so every map must carry this flag as a Boolean;
            // a missing key gives null here and throws.
            if(items.get( position).get(PayActivity.customKey).equals(true)){
                // Custom rows show the server strings as they are, with no bean label and no
                // currency sign.
                holder.coinNumText.setText(items.get(position).get("coin_num")+"");
                holder.moneyButton.setText(items.get(position).get("money_num")+"");
                if (listener != null) {
                    holder.moneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.getAdapterPosition();
                            listener.onPayClick(v,0.01,true);
                        }
                    });
                }
            }else{
                // For example a coin_num of 600 is shown as 600 followed by the bean label text.
                holder.coinNumText.setText(items.get(position).get("coin_num")+context.getString(R.string.lbl_bean));
                // money_num is a Double here, so 6.0 shows as "¥6.0".
                holder.moneyButton.setText("¥"+items.get(position).get("money_num"));
                holder.titleText.setText(items.get(position).get("title").toString());
                holder.msgText.setText(items.get(position).get("msg").toString());
                if (listener != null) {
                    holder.moneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read again at click time, so a row that has moved
                            // since binding still pays for its current item.
                            int position = holder.getAdapterPosition();
                            // This cast needs money_num stored as a Double, as PayActivity does
                            // for fixed packages.
                            double money=(Double) items.get(position).get("money_num");
                            boolean isCustom=(Boolean) items.get(position).get(PayActivity.customKey);
                            listener.onPayClick(v,money,isCustom);
                        }
                    });
                }
        }
        }

    }
}
