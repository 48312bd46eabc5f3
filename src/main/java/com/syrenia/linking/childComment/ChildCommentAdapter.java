/*
 * Feeds a RecyclerView with a header row for the top-level comment, one row per reply in the
 * comments list, and a footer row for loading state. Position 0 is always the header and the last
 * position is always the footer; the replies fill the positions between, offset by one. Header
 * text comes from the headerData map and reply text from BookInfo items, and both are bound in
 * onBindViewHolder. Taps and long presses go to a CommentActionListener. The list and map are held
 * by reference, so the owner changes them and then calls a notify method.
 */
package com.syrenia.linking.childComment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.model.BookInfo;
import com.syrenia.linking.other.SetIconActivity;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BookInfo> comments = new ArrayList<>();
    /**
     * These scratch fields are overwritten for each reply bound in onBindViewHolder, so they only
     * ever hold the values of the most recently bound row.
     */
    private String avatarUrl;
    private String nickname;
    private String replyUserId;
    private String replyNickname;
    private CommentActionListener listener;
    /**
     * Footer mode read when the footer is bound. State 2 shows the spinner, and 3, 4 and 5 hide
     * it. Any other value, including the initial 0, leaves the footer views as they were inflated.
     */
    private int footerState;
    private String time;
    private String content;
    /**
     * Compared with each reply's target id to decide whether the target name shows. It must be
     * non-null, because equals is called on it.
     */
    private String currentUserId;
    /**
     * Header values keyed by img, user, nickname, note, time and comment_num. time must be
     * present, because toString is called on it.
     */
    private HashMap<String, Object> headerData;

    public ChildCommentAdapter(Context context, List<BookInfo> comments, String currentUserId,
                               HashMap<String, Object> headerData) {
        this.context = context;
        // The caller's list is kept as-is rather than copied, so changes the caller makes later
        // show up after a notify call.
        this.comments = comments;
        this.currentUserId = currentUserId;
        this.headerData = headerData;
    }

    @Override
    public int getItemCount() {
        // Two rows are added to the replies: the header and the footer. For example, 3 replies
        // give 5 rows, with the header at 0, replies at 1 to 3 and the footer at 4. With no
        // replies there are 2 rows.
        return comments.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View types match getItemViewType: 0 is a reply, 1 the footer and 2 the header. Any other
        // type returns null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.child_comment_recycler_item, viewGroup, false);
            ChildViewHolder childViewHolder = new ChildViewHolder(view);
            childViewHolder.avatarView = (ImageView) view.findViewById(R.id.user_icon);
            childViewHolder.nameText = (TextView) view.findViewById(R.id.user_name_tv);
            childViewHolder.replyTargetText = (TextView) view.findViewById(R.id.target_user_name);
            childViewHolder.replyButton = (TextView) view.findViewById(R.id.replay_text);
            childViewHolder.contentText = (TextView) view.findViewById(R.id.comment_content_tv);
            childViewHolder.timeText = (TextView) view.findViewById(R.id.comment_time_tv);
            childViewHolder.replyButton = (TextView) view.findViewById(R.id.replay_text);
            childViewHolder.childLayout = (LinearLayout) view.findViewById(R.id.child_lin);
            viewHolder = childViewHolder;
        }else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate( R.layout
                    .layout_recyclerview_footer, viewGroup, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(view);
            footerViewHolder.progressView = (SpinKitView) view.findViewById(R.id.load_more_pb);
            footerViewHolder.loadText = (TextView) view.findViewById(R.id.load_tv);
            viewHolder = footerViewHolder;
        }else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate( R.layout
                    .child_comment_header_item, viewGroup, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            headerViewHolder.avatarView = (ImageView) view.findViewById(R.id.user_icon);
            headerViewHolder.nameText = (TextView) view.findViewById(R.id.user_name_tv);
            headerViewHolder.contentText = (TextView) view.findViewById(R.id.comment_content_tv);
            headerViewHolder.timeText = (TextView) view.findViewById(R.id.comment_time_tv);
            headerViewHolder.commentNumText = (TextView) view.findViewById(R.id.comment_num);
            headerViewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.header_root);
            viewHolder = headerViewHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ChildViewHolder) {
            // A reply row sits one position after its list index because position 0 is the header.
            // The check skips any position that maps to no list index.
            if (position - 1 >= 0 && position - 1 < comments.size()){
                final BookInfo reply = comments.get(position-1);

                avatarUrl = reply.getIconUrl();
                nickname = reply.getAuthor();
                replyUserId = reply.getTargetUserId();
                replyNickname = reply.getTargetNickname();
                time = reply.getTime();
                content = reply.getContent();

                loadAvatar(((ChildViewHolder)viewHolder).avatarView, avatarUrl,reply.getUserId());
                // Replies aimed at currentUserId show no target name or reply label; the others
                // show the target's nickname. Both branches set visibility because a recycled
                // holder keeps the state of the row it last showed.
                if (currentUserId.equals(replyUserId)) {
                    ((ChildViewHolder)viewHolder).replyTargetText.setVisibility(View.GONE);
                    ((ChildViewHolder)viewHolder).replyButton.setVisibility(View.GONE);
                }else{
                    ((ChildViewHolder)viewHolder).replyTargetText.setVisibility(View.VISIBLE);
                    ((ChildViewHolder)viewHolder).replyButton.setVisibility(View.VISIBLE);
                    ((ChildViewHolder)viewHolder).replyTargetText.setText(replyNickname);
                }
                if (reply.getUserId().equals("0")) {

                }
                ((ChildViewHolder)viewHolder).nameText.setText(nickname);
                ((ChildViewHolder)viewHolder).contentText.setText(content);
                ((ChildViewHolder)viewHolder).timeText.setText(FormatUtils.formatRelativeTime(time));

                // Handlers are attached only when a listener exists at bind time, so rows bound
                // before setCommentActionListener get none until they are rebound.
                if (listener != null) {
                    ((ChildViewHolder)viewHolder).childLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The list index is recomputed from the holder's adapter position at
                            // press time, so it stays correct if rows moved after binding.
                            int position = viewHolder.getAdapterPosition() - 1;
                            // Only the reply's own author, matched against the stored username,
                            // gets the long-press callback. Returning false for anyone else leaves
                            // the press unconsumed.
                            if (reply.getUserId().equals(UserUtils.getUsername(context))) {
                                listener.onCommentLongClick(v, position, reply.getCommentId());
                                return true;
                            }
                            return false;
                        }
                    });
                    ((ChildViewHolder)viewHolder).childLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the row starts a reply to that reply's author; tapping the
                            // target name starts a reply to the user it was aimed at.
                            listener.onReplyClick(view, reply.getUserId(), reply.getAuthor());
                        }
                    });
                    ((ChildViewHolder)viewHolder).replyTargetText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = viewHolder.getAdapterPosition() - 1;
                            listener.onReplyClick(view, reply.getTargetUserId(), reply.getTargetNickname());
                        }
                    });
                }
            }
        }else if (viewHolder instanceof FooterViewHolder){
            // State 2 is the only one that shows the spinner; every handled state clears the text.
            switch (getFooterState()) {
                case 2:
                    ((FooterViewHolder)viewHolder).progressView.setVisibility(View.VISIBLE);
                    ((FooterViewHolder)viewHolder).loadText.setText("");
                    break;
                case 3:
                    ((FooterViewHolder)viewHolder).progressView.setVisibility(View.GONE);
                    ((FooterViewHolder)viewHolder).loadText.setText("");
                    break;
                case 4:
                    ((FooterViewHolder)viewHolder).progressView.setVisibility(View.GONE);
                    ((FooterViewHolder)viewHolder).loadText.setText("");
                    break;
                case 5:
                    ((FooterViewHolder)viewHolder).progressView.setVisibility(View.GONE);
                    ((FooterViewHolder)viewHolder).loadText.setText("");
                    break;
            }
        }else if (viewHolder instanceof HeaderViewHolder){
            // The header author's id is passed as the username, so the local-file path in
            // loadAvatar applies when the logged-in user wrote the top comment.
            loadAvatar(((HeaderViewHolder)viewHolder).avatarView,
                    (String) headerData.get("img"), (String) headerData.get("user"));
            ((HeaderViewHolder)viewHolder).timeText.setText(FormatUtils.formatRelativeTime(headerData
                    .get("time").toString()));
            ((HeaderViewHolder)viewHolder).contentText.setText((String) headerData.get("note"));
            ((HeaderViewHolder)viewHolder).nameText.setText((String) headerData.get("nickname"));
            ((HeaderViewHolder)viewHolder).commentNumText.setText((String) headerData.get("comment_num"));
            ((HeaderViewHolder)viewHolder).rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplyClick(v, (String) headerData.get("user"),
                                (String) headerData.get("nickname"));
                    }
                }
            });
        }
    }

    public void setCommentActionListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public int getFooterState() {
        return footerState;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with no replies position 0 is the header and position 1
        // is the footer. For example, with 5 rows, position 0 gives 2, position 4 gives 1, and
        // positions 1 to 3 give 0.
        return position == 0 ? 2 : position + 1 == getItemCount() ? 1 : 0;
    }

    /**
     * Takes effect only the next time the footer is bound, which is why callers follow it with
     * notifyDataSetChanged.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Views of one reply row, looked up once in onCreateViewHolder.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameText;
        private TextView contentText;
        private TextView replyTargetText;
        private TextView timeText;
        private TextView replyButton;
        private LinearLayout childLayout;
        public ChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder  {
        private SpinKitView progressView;
        private TextView loadText;
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of the header row that shows the top-level comment.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder  {
        private ImageView avatarView;
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private TextView commentNumText;
        private LinearLayout rootLayout;
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The logged-in user's avatar ignores iconUrl. It loads from the file iconDir + username +
     * .jpeg if that file exists; otherwise it loads imageDataUrl + username + .jpeg and saves it
     * to that path. Any other user's avatar loads straight from iconUrl. username must be
     * non-null.
     */
    private void loadAvatar(ImageView avatarView, String iconUrl, String username){
        if (username.equals(UserUtils.getUsername(context))) {
            Log.d("icon", LogUtils.formatMessage(""));
            String iconPath = SetIconActivity.iconDir
                    + UserUtils.getUsername(context) + ".jpeg";
            File img = new File(iconPath);
            if (img.exists()) {
                Log.d("icon", LogUtils.formatMessage(""));
                ImageUtils.loadImageFile(context, avatarView, img);
            } else {
                String iconUrlTemp = ServerUrls.imageDataUrl
                        + UserUtils.getUsername(context) + ".jpeg";
                Log.d("icon", LogUtils.formatMessage(iconUrlTemp));
                ImageUtils.loadImageAndSave(context, avatarView, iconUrlTemp, iconPath);
            }
        } else {
            ImageUtils.loadImageUrl(context, avatarView, iconUrl);
        }
    }

    /**
     * Implemented by the owning screen. A long press on the user's own reply passes its list index
     * and comment id; a tap passes the user id and nickname to reply to.
     */
    public interface CommentActionListener {
        void onCommentLongClick(View view, int position, String commentId);
        void onReplyClick(View view, String userId, String nickname);
    }
}
