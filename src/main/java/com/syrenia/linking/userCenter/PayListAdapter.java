/*
 * Shows a list of balance changes in a RecyclerView, followed by one footer row that reports
 * loading progress. Each entry is a map of string fields that onBindViewHolder copies into a
 * PayItemHolder. getItemCount and getItemViewType reserve the last position for a FooterHolder.
 * The caller picks the footer's look with setFooterState, and the footer views take that state the
 * next time the footer row is bound. The adapter keeps the list passed to the constructor rather
 * than a copy, so the caller's later changes show once the adapter is refreshed.
 */
package com.syrenia.linking.userCenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.syrenia.linking.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述:显示余额变更的适配器
 */
public class PayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    private Context context;
    private boolean isLoading = false;
    /**
     * Held by reference; each map must hold String values under the keys read in onBindViewHolder.
     */
    private ArrayList<Map<String, Object>> items;
    /**
     * Footer mode applied when the footer row is bound: 2 is loading, 3 hidden, 4 error and 5 no
     * more items.
     */
    private int footerState;

    public PayListAdapter(Context context, ArrayList<Map<String, Object>> payList){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        items = payList;
    }

    @Override
    public int getItemCount() {
        // One more than the number of entries, for the footer; an empty list still yields one row,
        // the footer itself.
        return items.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PayItemHolder) {
            // Each field is cast to String, so a value of another type throws ClassCastException;
            // a missing "type" makes the equals check below throw.
            String type = (String)items.get(position).get("type");
            String paymentSign = (String)items.get(position).get("payment_sign");
            String bookName = (String)items.get(position).get("book_name");
            String bookNode = (String)items.get(position).get("book_node");
            String number = (String)items.get(position).get("number");
            String consume = (String)items.get(position).get("consume");
            String writeTime = (String)items.get(position).get("write_time");

            ((PayItemHolder) holder).signText.setText(paymentSign);
            ((PayItemHolder) holder).bookNameText.setText(bookName+"");
            ((PayItemHolder) holder).nodeText.setText(bookNode);
            ((PayItemHolder) holder).consumeLayout.setVisibility(View.GONE);
            // Only "supply" entries get a plus sign and every other type is shown as a deduction,
            // e.g. number "30" reads "+30" or "-30".
            if (type.equals("supply")) {
                ((PayItemHolder) holder).amountText.setText("+" +number);
            } else {
                ((PayItemHolder) holder).amountText.setText("-" +number);
            }
            ((PayItemHolder) holder).timeText.setText(writeTime);
            ((PayItemHolder) holder).styleText.setText(consume);
        }else if (holder instanceof FooterHolder) {
            switch (getFooterState()) {
                case 2:{ //加载中
                    ((FooterHolder) holder).loadingView.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).tipText.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).tipText.setText("加载中...");
                    break;
                }
                case 3:{ //隐藏底部
                    ((FooterHolder) holder).tipText.setVisibility(View.GONE);
                    ((FooterHolder) holder).loadingView.setVisibility(View.GONE);
                    break;
                }
                case 4:{ //出错
                    ((FooterHolder) holder).loadingView.setVisibility(View.GONE);
                    ((FooterHolder) holder).tipText.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).tipText.setText("出错了");
                    break;
                }
                case 5:{ //没有更多
                    ((FooterHolder) holder).loadingView.setVisibility(View.GONE);
                    ((FooterHolder) holder).tipText.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).tipText.setText("没有更多内容了...");
                    break;
                }
                // Any other state, including the initial 0, changes nothing, so the footer keeps
                // what the inflated layout or an earlier bind left.
                default:
                    break;
            }
        }

    }

    public int getFooterState() {
        return footerState;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer (type 1) and all others are entries (type 0); with 3
        // entries the count is 4 and position 3 is the footer. Adding another kind of row means
        // changing both this and getItemCount.
        return position + 1  == getItemCount() ? 1 : 0; // 如果要求item增加一项那么这里需要做相应修改
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 0 and 1 are the only ones getItemViewType returns; the child views are looked up
        // once here so that binding needs no findViewById.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.pay_list_item, parent, false);
            holder = new PayItemHolder(view);
            ((PayItemHolder)holder).signText = (TextView) view.findViewById(R.id.payment_sign_tv);
            ((PayItemHolder)holder).bookNameText = (TextView) view.findViewById(R.id.book_name_tv);
            ((PayItemHolder)holder).nodeText = (TextView) view.findViewById(R.id.book_node_tv);
            ((PayItemHolder)holder).amountText = (TextView) view.findViewById(R.id.payNum);
            ((PayItemHolder)holder).timeText = (TextView) view.findViewById(R.id.msg_tv);
            ((PayItemHolder)holder).styleText = (TextView) view.findViewById(R.id.pay_style_tv);
            ((PayItemHolder)holder).consumeLayout = (LinearLayout) view.findViewById(R.id.node_consume_lin);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_recyclerview_footer, parent, false);
            holder = new FooterHolder(view);
            ((FooterHolder)holder).loadingView = (SpinKitView) view.findViewById(R.id.load_more_pb);
            ((FooterHolder)holder).tipText = (TextView) view.findViewById(R.id.load_tv);
        }
        return holder;
    }

    /**
     * Only stores the value; the footer shows it on its next bind.
     */
    public void setFooterState(int state){
        footerState = state;
    }

    public static class PayItemHolder extends RecyclerView.ViewHolder {
        private TextView signText;
        private TextView bookNameText;
        private TextView nodeText;
        private TextView amountText;
        private TextView timeText;
        private TextView styleText;
        private LinearLayout consumeLayout;

        public PayItemHolder(View view) {
            super(view);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        private SpinKitView loadingView;
        private TextView tipText;

        public FooterHolder(View view) {
            super(view);
        }
    }


}
