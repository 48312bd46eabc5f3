/*
 * Binds the rows of a Cursor into a RecyclerView as book cards, with the last position used as a
 * load-more footer. getItemViewType picks the footer type or the book type for a position, and
 * onCreateViewHolder uses that to inflate the matching layout and look up its views. bindView then
 * fills a BookHolder from named cursor columns, or sets the footer's spinner and text from
 * footerState. A label view on a book card is shown only when its column value is non-blank and
 * not "0". Clicks and long clicks on a card go to the BookItemListener, if one is set when the row
 * is bound.
 */
package com.syrenia.linking.bookStore;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.syrenia.linking.R;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.cursor.CursorRecyclerAdapter;

public class BookCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {


    private BookItemListener itemListener;

    /**
     * The listener is read each time a book row is bound, so setting it later only reaches rows
     * bound after that; rows already on screen keep the handlers they had.
     */
    public void setItemListener(BookItemListener itemListener) {
        this.itemListener = itemListener;
    }

    //标签行 类型
    private static final int BOOK_TYPE_NORMAL = 0;
    //页脚 type
    private static final int BOOK_FOOTER = 1;
    //页脚状态
    public static final int STATE_LOADING = 2;  //加载图标
    public static final int STATE_FINISHED = 3; // 加载完成
    public static final int STATE_ERROR = 4;    //加载发生错误图标
    public static final int STATE_NO_MORE = 5; // 加载没有更多



    //刚进来页脚默认不显示加载完成
    private int footerState;

    /**
     * The inherited context is later cast to Activity in onCreateViewHolder to read screen
     * metrics.
     */
    public BookCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

    }

    /**
     * Hides the view only when text is exactly "0"; any other string, including an empty one, is
     * made visible and shown as it is.
     */
    private void setTextOrHide(TextView view, String text) {
        if (text.equals("0")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }

    }

    //cursorAdapter需要继承这个方法
    @Override
    public int getItemCount() {
        // Counts cursor rows only, with no extra row added for the footer, so the footer takes the
        // place of the last cursor row (see getItemViewType).
        return getCursor().getCount();
    }

    //    普通数据加载正常，页脚默认不显示
    @Override
    public void bindView(final RecyclerView.ViewHolder holder, Cursor cursor) {


        //提供书籍信息
        if (holder instanceof BookHolder) {
            // Columns are looked up by name on every bind; a missing column gives index -1 from
            // getColumnIndex.
            String author = cursor.getString(cursor.getColumnIndex("author"));
            String bookName = cursor.getString(cursor.getColumnIndex("book_name"));
            String bookImg = cursor.getString(cursor.getColumnIndex("book_img"));
            cursor.getString(cursor.getColumnIndex("key_id"));
            String labelSeries = cursor.getString(cursor.getColumnIndex("label_series"));
            String labelDiscount = cursor.getString(cursor.getColumnIndex("label_discount"));
            String labelBuy = cursor.getString(cursor.getColumnIndex("label_buy"));
            String labelSign = cursor.getString(cursor.getColumnIndex("label_sign"));
            String labelBookState = cursor.getString(cursor.getColumnIndex("label_book_state"));
            //初始化书籍分类
            setTextOrHide(((BookHolder) holder).classificationView, labelSeries);
            //初始化签名版
            setTextOrHide(((BookHolder) holder).signView, labelSign);
            //初始化买一送一
            if (!FormatUtils.isBlank(labelBuy) && !labelBuy.equals("0")) {

                ((BookHolder) holder).buyLabel.setVisibility(View.VISIBLE);
                //初始化优惠
            } else {
                ((BookHolder) holder).buyLabel.setVisibility(View.GONE);
            }


            // A badge is shown only when FormatUtils.isBlank rejects the value and the value is
            // not exactly "0"; for example, "1" shows the discount badge while "0" hides it.
            // Setting GONE in the else branch matters because RecyclerView reuses holders, which
            // may still show a badge from an earlier row.
            if (!FormatUtils.isBlank(labelDiscount) && !labelDiscount.equals("0")) {

                ((BookHolder) holder).discountLabel.setVisibility(View.VISIBLE);
            } else {
                ((BookHolder) holder).discountLabel.setVisibility(View.GONE);
            }
            if (!FormatUtils.isBlank(labelDiscount) && !labelDiscount.equals("0")) {

                ((BookHolder) holder).discountLabel.setVisibility(View.VISIBLE);
            } else {
                ((BookHolder) holder).discountLabel.setVisibility(View.GONE);
            }


            // labelBookState drives the newLabel badge with the same non-blank, not-"0" rule.
            if (!FormatUtils.isBlank(labelBookState) && !labelBookState.equals("0")) {
                ((BookHolder) holder).newLabel.setVisibility(View.VISIBLE);
            } else {
                ((BookHolder) holder).newLabel.setVisibility(View.GONE);
            }


            ((BookHolder) holder).titleView.setText(bookName);
            ((BookHolder) holder).authorView.setText(author);
            // Glide loads the cover at 0.8 of the target view's size, shows the bg_day colour
            // until the image arrives, and fades it in over 200 ms.
            Glide.with(context)
                    .load(bookImg)
                    .sizeMultiplier(0.8f)
                    .placeholder(R.color.bg_day)
                    .crossFade(200)
                    .into(((BookHolder) holder).coverView);
            //访问量
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            ((BookHolder) holder).visitView.setText(FormatUtils.formatCount(visit));
            String comment = cursor.getString(cursor.getColumnIndex("comment"));
            // Only the literal text "null" skips the update, and in that case the count view keeps
            // whatever text it already had.
            if (!comment.equals("null")) {

                ((BookHolder) holder).commentCountView.setText(FormatUtils.formatCount(comment));
            }

            // The click handlers are attached only when a listener exists at bind time.
            if (itemListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the press happens, not captured at bind time,
                        // so it stays right after items move; it is RecyclerView.NO_POSITION (-1)
                        // if the holder no longer has an adapter position.
                        int pos = holder.getAdapterPosition();
                        itemListener.onItemClick(holder.itemView, ((BookHolder) holder).coverView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getAdapterPosition();
                        itemListener.onItemLongClick(holder.itemView, pos);
                        // The long press is consumed, so no click follows on release.
                        return true;
                    }
                });
            }
            // 提供页脚信息
        } else if (holder instanceof FooterHolder) {

            // Switches on the adapter-wide footerState; any value outside 2 to 5, including the
            // starting 0, leaves both the spinner and the text as they are.
            switch (getFooterState()) {
                // STATE_LOADING is the only case that makes the spinner visible; the other three
                // cases hide it and change only the text.
                case STATE_LOADING:
                    ((FooterHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).loadText.setText("加载中...");

                    break;
                case STATE_ERROR:
                    ((FooterHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterHolder) holder).loadText.setText("出错了");

                    break;
                case STATE_NO_MORE:
                    ((FooterHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterHolder) holder).loadText.setText("没有更多内容了...");

                    break;
                case STATE_FINISHED:
                    ((FooterHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterHolder) holder).loadText.setText("加载完成...");

                    break;

            }
        }
    }


    /**
     * Left empty, so content changes reported through this hook trigger nothing in this adapter.
     */
    @Override
    protected void onContentChanged() {
    }


    //页脚holder
    public static class FooterHolder extends RecyclerView.ViewHolder {


        private SpinKitView progressBar;
        private TextView loadText;

        /**
         * The constructor only stores the view; progressBar and loadText are filled in by
         * onCreateViewHolder, so a holder built any other way has them null.
         */
        public FooterHolder(View footer) {
            super(footer);
        }
    }

    //普通item Holder
    public static class BookHolder extends RecyclerView.ViewHolder {
        /**
         * As with FooterHolder, the view fields are assigned in onCreateViewHolder, not here.
         */
        public BookHolder(View view) {
            super(view);
        }

        private ImageView coverView;
        public TextView classificationView;
        private TextView titleView;
        private TextView commentCountView;
        private TextView authorView;
        public TextView signView;
        private ImageView acclaimIcon;
        private TextView visitView;
        private FrameLayout labelFrame;
        private ImageView buyLabel;
        private ImageView newLabel;
        private ImageView discountLabel;

    }


    public int getFooterState() {
        return footerState;
    }

    /**
     * Only stores the value and redraws nothing, so the new footer text appears when the footer
     * row is next bound. footerState starts at 0, which matches no case in bindView, so the footer
     * keeps its inflated look until a value from 2 to 5 is set.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    // 最后一个item 赋值 页脚 addFooterView
    @Override
    public int getItemViewType(int position) {
        // Only the last position gets the footer type: with 10 cursor rows, positions 0 to 8 are
        // books and 9 is the footer, and with a single row that row is the footer.
        return (position == getItemCount() - 1) ? BookCursorAdapter.BOOK_FOOTER : BookCursorAdapter.BOOK_TYPE_NORMAL;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View bookView;
        // Any view type other than BOOK_TYPE_NORMAL and BOOK_FOOTER returns null.
        if (viewType == BOOK_TYPE_NORMAL) {

            // attachToRoot is false because RecyclerView attaches the view itself; the parent is
            // passed only so the layout params are resolved.
            bookView = inflater.inflate(R.layout.book_item, parent, false);
            BookHolder bookHolder = new BookHolder(bookView);
            bookHolder.coverView = (ImageView) bookView.findViewById(R.id.small_book_img);
            // The cover is sized to half of the screen width after a 32dp margin, with a height of
            // nine sixteenths of half the screen width, in integer maths; for example, width 1080
            // and density 3 give (1080 - 96) / 2 = 492 wide and 1080 / 2 * 9 / 16 = 303 high.
            ImageUtils.setViewSize(bookHolder.coverView,
                    (int) (DeviceReporter.getScreenWidth((Activity) context)
                            - DeviceReporter.getScreenDensity((Activity) context) * 32.0F) / 2,
                    DeviceReporter.getScreenWidth((Activity) context) / 2 * 9 / 16);
            bookHolder.titleView = (TextView) bookView.findViewById(R.id.book_title);
            bookHolder.commentCountView = (TextView) bookView.findViewById(R.id.book_item_comment_num);
            bookHolder.authorView = (TextView) bookView.findViewById(R.id.book_Author_tv);
            bookHolder.acclaimIcon = (ImageView) bookView.findViewById(R.id.btn_is_acclaim);
            bookHolder.visitView = (TextView) bookView.findViewById(R.id.tv_list_item_visit);
            bookHolder.labelFrame = (FrameLayout) bookView.findViewById(R.id.label_fl);
            bookHolder.classificationView = (TextView) bookView.findViewById(R.id.item_classification_tv);
            bookHolder.signView = (TextView) bookView.findViewById(R.id.item_label_sign_tv);
            bookHolder.buyLabel = (ImageView) bookView.findViewById(R.id.item_label_buy_im);
            bookHolder.newLabel = (ImageView) bookView.findViewById(R.id.item_label_new_im);
            bookHolder.discountLabel = (ImageView) bookView.findViewById(R.id.item_label_discount_im);
            viewHolder = bookHolder;


        } else if (viewType == BOOK_FOOTER) {
            LayoutInflater footerInflater = LayoutInflater.from(parent.getContext());
            View footerView = footerInflater.inflate(R.layout.layout_recyclerview_footer, parent, false);
            FooterHolder footerHolder = new FooterHolder(footerView);
            footerHolder.progressBar = (SpinKitView) footerView.findViewById(R.id.load_more_pb);
            footerHolder.loadText = (TextView) footerView.findViewById(R.id.load_tv);
            viewHolder = footerHolder;
        }
        return viewHolder;
    }


    /**
     * onItemClick receives the card view, its cover view and the adapter position; onItemLongClick
     * receives the card and the position, and the press counts as consumed.
     */
    public interface BookItemListener {


        void onItemClick(View view, View cover, int position);

        void onItemLongClick(View view, int position);


    }

}
