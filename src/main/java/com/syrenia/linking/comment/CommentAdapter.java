/*
 * Lays out a book's comment screen as one list: position 0 is a header built from headerData, the
 * last position is a load-more footer, and each position in between shows the entry of comments at
 * index position minus one. Each comment row picks an avatar source, shows the name, text and
 * relative time, and renders the replies from the JSON array under "child" as styled lines. Taps
 * on the header's bookmark and pay buttons, on comment rows, on reply buttons and on the footer
 * are forwarded to a CommentActionListener. liked and viewState are plain flags set by the owner
 * and read only during binding, so a change takes effect on the next bind.
 */
package com.syrenia.linking.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.other.SetIconActivity;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys read from this map: classification, comment_num, author, synopsis, visit, label_set and
     * author_icon.
     */
    private Map<String, Object> headerData;
    /**
     * Replaced by the constructor's list. Each entry is read by the keys img, user, nickname,
     * note, time, key_id, group_id and child.
     */
    private ArrayList<Map<String, Object>> comments = new ArrayList<>();
    private Context context;
    private CommentActionListener listener;
    /**
     * Chooses the bookmark icon: true shows bookmark_add, false shows bookmark_cancel.
     */
    private boolean liked = false;

    /**
     * Holds one of the SLoadMoreState values for the footer. It starts at 0, which matches none of
     * them.
     */
    private int viewState;

    public CommentAdapter(Context context, ArrayList<Map<String, Object>> comments, Map<String, Object> headerData){
        this.context = context;
        this.comments = comments;
        this.headerData = headerData;
    }


    @Override
    public int getItemCount() {
        // The two extra rows are the header and footer, so an empty comment list still gives a
        // count of 2. With 3 comments the count is 5: position 0 is the header, positions 1 to 3
        // are comments at indexes 0 to 2, and position 4 is the footer.
        return comments.size() + 2;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private LinearLayout commentLayout;
        private ImageView  replyButton;
        private LinearLayout repliesLayout;

        private CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(R.id.user_icon);
            nameText = (TextView)itemView.findViewById(R.id.user_name_tv);
            contentText = (TextView)itemView.findViewById(R.id.comment_content_tv);
            timeText = (TextView)itemView.findViewById(R.id.comment_time_tv);
            commentLayout = (LinearLayout)itemView.findViewById(R.id.comment_lin);
            replyButton = (ImageView)itemView.findViewById(R.id.child_replay_im);
            repliesLayout = (LinearLayout)itemView.findViewById(R.id.add_comment);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView commentCount;
        private TextView classificationText;
        private TextView classificationTitle;
        private TextView authorName;
        private TextView labelText;
        private TextView lookNum;
        private ImageView authorAvatar;
        private TextView commentCountLabel;
        private TextView bookInfo;
        private ImageView bookmarkButton;
        private ImageView payButton;


        private HeaderViewHolder(View itemView) {
            super(itemView);
            payButton = (ImageView)itemView.findViewById(R.id.pay_to_author_im);
            bookmarkButton = (ImageView)itemView.findViewById(R.id.add_book_list_img);
            authorAvatar = (ImageView)itemView.findViewById(R.id.author_icon);
            authorName = (TextView)itemView.findViewById(R.id.author_name);
            bookInfo = (TextView)itemView.findViewById(R.id.book_info_tv);
            lookNum = (TextView)itemView.findViewById(R.id.look_num);
            commentCountLabel = (TextView)itemView.findViewById(R.id.comment_num_tv);
            commentCount = (TextView)itemView.findViewById(R.id.comment_num);
            classificationText = (TextView)itemView.findViewById(R.id.item_classification_tv);
            classificationTitle = (TextView)itemView.findViewById(R.id.item_classification_title);
            labelText = (TextView)itemView.findViewById(R.id.label_list_tv);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private SpinKitView spinner;
        private TextView loadText;
        private LinearLayout footerLayout;

        private FooterViewHolder(View itemView) {
            super(itemView);
            spinner = (SpinKitView)itemView.findViewById(R.id.load_more_pb);
            loadText = (TextView) itemView.findViewById(R.id.load_tv);
            footerLayout = (LinearLayout)itemView.findViewById(R.id.foot_lin) ;
        }
    }

    /**
     * LOADING shows both the spinner and the loading text. ERROR hides the spinner and shows the
     * retry text. EMPTY hides the spinner and sets the empty text without changing the text's
     * visibility. Any other state, including the starting 0, leaves both views as they were.
     */
    private void updateFooter(SpinKitView spinKitView, TextView loadText){
        if (getViewState() == SLoadMoreState.LOADING) {
            spinKitView.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.VISIBLE);
            loadText.setText(context.getResources().getText(R.string.loading));
        }else if (getViewState() == SLoadMoreState.ERROR){
            spinKitView.setVisibility(View.GONE);
            loadText.setVisibility(View.VISIBLE);
            loadText.setText(context.getResources().getText(R.string.error_try_agin));
        }else if (getViewState() == SLoadMoreState.EMPTY){
            spinKitView.setVisibility(View.GONE);
            loadText.setText(context.getResources().getText(R.string.empty_data));
        }
    }

    /**
     * Footer states, stored in viewState through setViewState.
     */
    private class SLoadMoreState{
        public static final int LOADING = 1;
        public static final int ERROR = 2;
        public static final int EMPTY = 3;
    }

    /**
     * The value "0" hides both classification views; any other string is shown. A null value is
     * not accepted, because equals is called on it.
     */
    private void bindClassification(HeaderViewHolder holder, String classification){
        if (classification.equals("0")){
            holder.classificationTitle.setVisibility(View.GONE);
            holder.classificationText.setVisibility(View.GONE);
        }else {
            holder.classificationTitle.setVisibility(View.VISIBLE);
            holder.classificationText.setVisibility(View.VISIBLE);
            holder.classificationText.setText(classification);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            // position 0 is the header, so comments start at 1
            int comment_position = position - 1;
            // Skips positions past the end of comments; such a row is left unbound.
            if (comment_position < comments.size()){
                //判断下如果是默认图片，就设置成自定义，不用网络加载

                Log.d("aaa", LogUtils.formatMessage("" + comments.get(comment_position).get("img")));
                String img_url = (String) comments.get(comment_position).get("img");
                // Avatar choice: an img URL containing defult_user_icon uses the bundled drawable
                // with no loading. A comment by the logged-in user uses the local file named after
                // that username with a .jpeg suffix under SetIconActivity.iconDir, or the default
                // drawable if the file is missing. Any other comment is loaded from its URL only
                // while CommentFragment.isStarted is true; otherwise the avatar is not set.
                if (img_url.contains("defult_user_icon")){
                    ((CommentViewHolder) holder).avatar.
                            setImageResource(R.drawable.defult_user_icon);
                }else if (comments.get(comment_position).get("user").
                        equals(UserUtils.getUsername(context))){

                    File file = new File(SetIconActivity.iconDir + UserUtils.getUsername(context) + ".jpeg");
                    if (file.exists()){
                        ImageUtils.loadImageFile(context, ((CommentViewHolder) holder).avatar, file);
                    }else {
                        ((CommentViewHolder) holder).avatar.
                                setImageResource(R.drawable.defult_user_icon);
                    }
                }else if (CommentFragment.isStarted ) {
                    ImageUtils.loadImageWithPlaceholder(context, ((CommentViewHolder) holder).avatar, img_url);
                }

                Log.d("tang", LogUtils.formatMessage("" ));

                ((CommentViewHolder) holder).nameText.setText(comments.get(comment_position).get("nickname").toString());
                ((CommentViewHolder) holder).nameText.setBackgroundColor(Color.TRANSPARENT);
                ((CommentViewHolder) holder).contentText.setText((String)comments.get(comment_position).get("note"));
                ((CommentViewHolder) holder).contentText.setBackgroundColor(Color.TRANSPARENT);

                ((CommentViewHolder) holder).timeText.setText(FormatUtils.formatRelativeTime(comments.get(comment_position).get("time").toString()));
                ((CommentViewHolder) holder).timeText.setBackgroundColor(Color.TRANSPARENT);
                // The replies array under child is read here, but it is used only inside the
                // listener block below.
                final JSONArray replies = (JSONArray)comments.get(comment_position).get("child");
                // All click wiring and reply rendering happen only when a listener is set at bind
                // time. Without one, the replies container is neither cleared nor filled.
                if (listener != null) {
                    ((CommentViewHolder) holder).commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The position is computed at click time from the holder, minus one
                            // for the header, so it matches the current row. A long press is
                            // consumed only when the comment belongs to the logged-in user;
                            // otherwise returning false lets the press fall through.
                            int position = holder.getAdapterPosition() - 1;
                            if (comments.get(position).get("user").
                                    equals(UserUtils.getUsername(context))) {
                                listener.onCommentLongClick(v, position, comments.get(position).get("key_id").toString());
                                return true;
                            }
                            return false;
                        }
                    });
                    ((CommentViewHolder) holder).commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the comment's group_id, img, nickname, note, time and user,
                            // each cast to String.
                            int position = holder.getAdapterPosition() - 1;
                            listener.onCommentClick(v, (String) comments.get(position).get("group_id"),
                                    (String) comments.get(position).get("img"),
                                    (String) comments.get(position).get("nickname"),
                                    (String) comments.get(position).get("note"),
                                    (String) comments.get(position).get("time"),
                                    (String) comments.get(position).get("user")
                            );
                        }
                    });

                    Log.d("", LogUtils.formatMessage(""));
                    ((CommentViewHolder) holder).replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes user before group_id, then the list index and the nickname,
                            // in onReplyClick's parameter order.
                            int position = holder.getAdapterPosition() - 1;
                            listener.onReplyClick(v, (String) comments.get(position).get("user"), (String) comments.get(position).get("group_id") , position, (String) comments.get(position).get("nickname"));
                        }
                    });
                    ((CommentViewHolder)holder).repliesLayout.removeAllViews();
                    // Old reply views are removed first because the holder may be reused for
                    // another comment. The container is hidden when there are no replies.
                    if (replies.length()>0){
                        ((CommentViewHolder) holder).repliesLayout.setVisibility(View.VISIBLE);
                    }else {
                        ((CommentViewHolder) holder).repliesLayout.setVisibility(View.GONE);
                    }
                    Log.d("", LogUtils.formatMessage(""));
                    // Each reply becomes an inflated comment_list_item. Its text joins the reply's
                    // nickname, the field named by ServerUrls.nicknameKey and the note, and the
                    // two name ranges are coloured with the accent colour.
                    for (int index = 0; index < replies.length(); index++) {
                        try {
                            JSONObject object = (JSONObject) replies.get(index);
                            View commentView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                            TextView textView = (TextView)commentView.findViewById(R.id.text);
                            int nicknameEnd = object.getString("nickname").length();
                            // The second span starts two characters after nicknameEnd and runs for
                            // the second name's length. For a 3-character nickname and a
                            // 4-character second name, nicknameEnd is 3 and targetNicknameEnd is
                            // 9, so the spans are [0,3) and [5,9).
                            int targetNicknameEnd = nicknameEnd + object.getString(ServerUrls.nicknameKey).length() + 2;
                            String text = object.getString("nickname") + "" + object.getString(ServerUrls.nicknameKey) + ": " + object.getString("note");
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent)), 0, nicknameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent)), nicknameEnd + 2, targetNicknameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableString);

                            ((CommentViewHolder) holder).repliesLayout.addView(commentView);
                        } catch (JSONException e) {
                            // A reply that is missing any field read above is skipped, and the
                            // later replies are still added.
                            e.printStackTrace();

                        }
                    }


                }
                Log.d("", LogUtils.formatMessage(""));

            }
        }else if (holder instanceof HeaderViewHolder) {
            String classification = (String)headerData.get("classification");
            bindClassification((HeaderViewHolder) holder, classification);
            // A missing comment_num shows as a count of 0 in the label.
            if (headerData.get("comment_num") != null) {
                ((HeaderViewHolder) holder).commentCountLabel.setText(context.getResources().getText(R.string.comment) + "(" + headerData.get("comment_num") + ")");
            }else {
               ((HeaderViewHolder) holder).commentCountLabel.setText(context.getResources().getText(R.string.comment) + "(" + 0 + ")");
            }
            ((HeaderViewHolder) holder).authorName.setText((String)headerData.get("author"));
            ((HeaderViewHolder) holder).bookInfo.setText((String) headerData.get("synopsis"));
            ((HeaderViewHolder) holder).bookInfo.setBackgroundColor(Color.TRANSPARENT);
            ((HeaderViewHolder)holder).lookNum.setText((String)headerData.get("visit"));
            ((HeaderViewHolder) holder).labelText.setText((String) headerData.get("label_set"));
            ((HeaderViewHolder)holder).commentCount.setText("" + headerData.get("comment_num"));
            if (isLiked()) {
                ((HeaderViewHolder) holder).bookmarkButton.setImageResource(R.drawable.bookmark_add);
            }else {
                ((HeaderViewHolder) holder).bookmarkButton.setImageResource(R.drawable.bookmark_cancel);
            }

            // Like the comment avatars, the author icon is loaded only while
            // CommentFragment.isStarted is true. setResource is overridden so the loaded bitmap is
            // shown as the round drawable from ImageUtils.toRoundDrawable.
            if (CommentFragment.isStarted) {
                Glide.with(context).
                        load((String) headerData.get("author_icon")).asBitmap().placeholder(ImageUtils.getDrawableFromRes(context, R.drawable.defult_user_icon)).centerCrop().into(new BitmapImageViewTarget(((HeaderViewHolder) holder).authorAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        ((HeaderViewHolder) holder).authorAvatar.setImageDrawable( ImageUtils.toRoundDrawable(context, resource));
                    }
                });
            }

            // Bookmark and pay taps are wired only if a listener exists when the header is bound.
            if (listener != null){
                ((HeaderViewHolder) holder).bookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBookmarkClick(v);
                    }
                });
                ((HeaderViewHolder) holder).payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPayClick(v);
                    }
                });

            }
        }else if (holder instanceof FooterViewHolder){
            ((FooterViewHolder) holder).footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other rows, the footer checks for a listener at tap time, so a
                    // listener set after binding still receives the tap.
                    if (listener != null){
                        listener.onFooterClick(v);
                    }
                }
            });
            updateFooter(((FooterViewHolder) holder).spinner, ((FooterViewHolder) holder).loadText);
        }
        Log.d("", LogUtils.formatMessage(""));
    }

    /**
     * Set this before rows are bound: comment and header rows attach their handlers only when a
     * listener is already present.
     */
    public void setCommentListener(CommentActionListener callback){
        listener = callback;
    }
    /**
     * Only stores the flag; the caller must notify the adapter for the bookmark icon to change.
     */
    public void setLiked(boolean liked){
        this.liked = liked;
    }

    public int getViewState(){
        return viewState;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (1), the last position is the footer (2), and the rest are
        // comments (0). With no comments the count is 2, so position 0 is the header and position
        // 1 is the footer.
        if (position == 0){
            return 1;
        }else if (position + 1 == getItemCount()){
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the types from getItemViewType to layouts. That method returns only 0, 1 or 2, so
        // this adapter's own types never reach the final null.
        if (viewType == 0) {
            return new CommentViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.comment_recycler_item1, parent, false));
        }else if (viewType == 1){
            return new HeaderViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.comment_header_test, parent, false));
        }else if (viewType == 2){
            return new FooterViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.layout_recyclerview_footer,parent,false));
        }
        return null;
    }

    public boolean isLiked(){
        return liked;
    }
    /**
     * Like setLiked, this only stores the value; the footer shows it once it is rebound.
     */
    public void setViewState(int state){
        viewState = state;
    }



    /**
     * Callbacks for every tap the adapter forwards. The positions passed are indexes into
     * comments, not adapter positions.
     */
    public interface CommentActionListener {
        void onBookmarkClick(View view);
        void onPayClick(View view);
        void onFooterClick(View view);
        void onReplyClick(View view, String username, String groupId, int position, String nickname);
        void onCommentClick(View view, String groupId, String img, String nickname, String note, String time, String username);
        void onCommentLongClick(View view, int position, String keyId);

    }
}
