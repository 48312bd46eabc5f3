/*
 * Shows a comment thread in a RecyclerView: position 0 is a header filled from the headerData map,
 * the last position is a footer whose text follows footerState, and each position between maps to
 * items at index position minus one. getItemViewType returns 2, 1 or 0 for those three kinds,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder picks its branch by holder
 * class. Taps on comment rows, reply targets and the header go to an OnCommentClickListener set
 * through setOnCommentClickListener. Long presses are passed on only for comments whose user id
 * equals the locally stored username. Avatars go through loadAvatar, which uses a local file for
 * the local user and the given icon URL for anyone else.
 */
package com.syrenia.linking.Raise;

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

//评论适配器, 第0项为header, 最后一项为footer, 其余为子评论
class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Id of the viewing user, compared with each comment's target user id during bind; it must be
     * non-null because equals is called on it.
     */
    private String currentUserId;
    /**
     * This field and the next three are overwritten on every comment bind, so they hold the last
     * bound row's values; the click handlers read from the captured BookInfo instead.
     */
    private String selectedUserId;
    private String userName;
    private String targetUserId;
    private String targetUserName;
    /**
     * The map reference is stored, and the header branch reads it on every bind, so a change shows
     * once position 0 is rebound.
     */
    private HashMap<String, Object> headerData;
    /**
     * The list passed to the constructor replaces this initial empty list and is not copied. List
     * index n is shown at adapter position n + 1.
     */
    private List<BookInfo> items = new ArrayList<>();
    private OnCommentClickListener clickListener;
    /**
     * Read only when the footer binds. 2 shows the spinner with a loading text, 3 and 5 hide it
     * with a prompt to comment, and 4 hides it with an error text. Any other value, including the
     * default 0, leaves the footer views as they were.
     */
    private int footerState;
    private Context context;

    public interface OnCommentClickListener {
        //点击评论回调
        void onCommentClick(View itemview, String userId, String userName);

        //长按评论回调
        void onCommentLongClick(View itemview, int position, String commentId);
    }

    /**
     * Stores the arguments as given; the click listener and footer state are set later through
     * their setters.
     */
    CommentAdapter(Context context, List<BookInfo> items, String currentUserId, HashMap<String, Object> headerData) {
        this.context = context;
        this.items = items;
        this.currentUserId = currentUserId;
        this.headerData = headerData;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items getItemCount is 5, so position 0 is the header (2), position 4 is the
        // footer (1) and positions 1 to 3 are comments (0). With an empty list only positions 0
        // and 1 exist, as header and footer.
        if(position == 0) return 2;
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Two extra slots for the header and footer, so the count is at least 2 even with no
        // comments.
        return items.size() + 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        //根据holder的类别, 设置数据的展示格式
        if (holder instanceof CommentViewHolder) {
            // Shift past the header: adapter position 1 is items index 0.
            final int position = pos - 1;

            // Guards against an index outside the list, so a position with no matching comment
            // binds nothing.
            if (position < 0 || position >= items.size()) return;
            final BookInfo info = items.get(position);

            String time, content;

            // BookInfo fields carry comment data here; author is the commenter name.
            String userIcon = info.getIconUrl();
            selectedUserId = info.getUserId();
            Log.d("raise", "-----------" + info.getUserId());
            Log.d("username", LogUtils.formatMessage("") + info.getUserId());
            userName = info.getAuthor();
            targetUserId = info.getTargetUserId();
            targetUserName = info.getTargetNickname();
            time = info.getTime();
            content = info.getContent();

            loadAvatar(((CommentViewHolder) holder).avatar, userIcon, info.getUserId());
            // Both visibilities are set in each branch because a recycled holder keeps whatever
            // state its last row left.
            if(currentUserId.equals(targetUserId)) {
                ((CommentViewHolder) holder).targetUserNameView.setVisibility(View.GONE);
                ((CommentViewHolder) holder).replyText.setVisibility(View.GONE);
            } else {
                ((CommentViewHolder) holder).targetUserNameView.setVisibility(View.VISIBLE);
                ((CommentViewHolder) holder).replyText.setVisibility(View.VISIBLE);
                ((CommentViewHolder) holder).targetUserNameView.setText(targetUserName);
            }

            // Only the scratch field changes here; the row's text, avatar and click handlers still
            // use info's own user id.
            if (info.getUserId().equals("0")) {
                selectedUserId = UserUtils.getUsername(context);
            }

            ((CommentViewHolder) holder).userNameView.setText(userName);
            ((CommentViewHolder) holder).contentView.setText(content);
            ((CommentViewHolder) holder).timeView.setText(FormatUtils.formatRelativeTime(time));

            // Row listeners are attached only if a listener was set before this bind; rows already
            // bound without one stay without handlers until they are bound again.
            if (clickListener != null) {
                ((CommentViewHolder) holder).childLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The position is read at press time, so it stays right after rows above
                        // are inserted or removed. If the holder has left the adapter,
                        // getAdapterPosition gives -1 and pos becomes -2.
                        int pos = holder.getAdapterPosition() - 1;
                        Log.d("username", LogUtils.formatMessage("") + info.getUserId());
                        // Only the author's own comments consume the long press; returning false
                        // leaves other rows' long presses unhandled.
                        if(info.getUserId().equals(UserUtils.getUsername(context))) {
                            Log.d("raise", "-----------" + pos);
                            Log.d("raise", "-----------" + info.getCommentId());
                            clickListener.onCommentLongClick(view, pos, info.getCommentId());
                            return true;
                        }
                        return false;
                    }
                });

                ((CommentViewHolder) holder).childLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the row addresses the commenter.
                        clickListener.onCommentClick(view, info.getUserId(), info.getAuthor());
                    }
                });
                ((CommentViewHolder) holder).targetUserNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the target name addresses the user being replied to, not the
                        // commenter.
                        clickListener.onCommentClick(view, info.getTargetUserId(), info.getTargetNickname());
                    }
                });

            }
        } else if (holder instanceof FooterViewHolder) {
            // Only the progress bar and text are changed here, so a state must be set before the
            // footer binds to have an effect.
            switch (getFooterState()) {
                case 2:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).loadText.setText("加载中...");
                    break;
                case 3:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).loadText.setText("快来评论吧");
                    break;
                case 5:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).loadText.setText("快来评论吧...");
                    break;
                case 4:
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).loadText.setText("出错了");
                    break;
            }

        } else if(holder instanceof HeaderViewHolder) {
            // Header values come from headerData under the keys img, user, time, note, nickname
            // and comment_num.
            loadAvatar(((HeaderViewHolder) holder).avatar, (String) headerData.get("img"), (String) headerData.get("user"));
            ((HeaderViewHolder) holder).timeView.setText(FormatUtils.formatRelativeTime(headerData.get("time").toString()));
            ((HeaderViewHolder) holder).noteView.setText((String) headerData.get("note"));
            ((HeaderViewHolder) holder).nicknameView.setText((String) headerData.get("nickname"));
            ((HeaderViewHolder) holder).commentNumView.setText((String) headerData.get("comment_num"));
            ((HeaderViewHolder) holder).headerRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at tap time here, while comment rows check it at
                    // bind time.
                    if (clickListener != null)
                        clickListener.onCommentClick(view, (String) headerData.get("user"), (String) headerData.get("nickname"));
                }
            });
        }
    }

    public void setOnCommentClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据viewType设置不同的布局
        if (viewType == 0) {
            // Comment row; the views are looked up once here and kept on the holder for reuse in
            // bind.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_comment_recycler_item, parent, false);
            CommentViewHolder viewHolder = new CommentViewHolder(view);

            viewHolder.avatar = (ImageView) view.findViewById(R.id.user_icon);
            viewHolder.userNameView = (TextView) view.findViewById(R.id.user_name_tv);
            viewHolder.targetUserNameView = (TextView) view.findViewById(R.id.target_user_name);
            viewHolder.replyText = (TextView) view.findViewById(R.id.replay_text);
            viewHolder.contentView = (TextView) view.findViewById(R.id.comment_content_tv);
            viewHolder.timeView = (TextView) view.findViewById(R.id.comment_time_tv);
            viewHolder.replyText = (TextView) view.findViewById(R.id.replay_text);
            viewHolder.childLayout = (LinearLayout) view.findViewById(R.id.child_lin);

            return viewHolder;
        } else if (viewType == 1) {
            // Footer row with a spinner and a status text.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_footer, parent, false);
            FooterViewHolder viewHolder = new FooterViewHolder(view);

            viewHolder.progressBar = (SpinKitView) view.findViewById(R.id.load_more_pb);
            viewHolder.loadText = (TextView) view.findViewById(R.id.load_tv);

            return viewHolder;
        } else if(viewType == 2) {
            // Header row showing the parent post's avatar, text, time, nickname and comment count.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_comment_header_item, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(view);

            viewHolder.avatar = (ImageView) view.findViewById(R.id.user_icon);
            viewHolder.nicknameView = (TextView) view.findViewById(R.id.user_name_tv);
            viewHolder.noteView = (TextView) view.findViewById(R.id.comment_content_tv);
            viewHolder.timeView = (TextView) view.findViewById(R.id.comment_time_tv);
            viewHolder.commentNumView = (TextView) view.findViewById(R.id.comment_num);
            viewHolder.headerRoot = (LinearLayout) view.findViewById(R.id.header_root);

            return viewHolder;
        }
        // getItemViewType only returns 0, 1 or 2, so this branch is reached only with some other
        // type.
        return null;
    }

    /**
     * For the local user, it loads iconDir + username + ".jpeg" if that file exists. Otherwise it
     * fetches imageDataUrl + username + ".jpeg" and saves it to that path, so later binds can use
     * the file. For example, user u1 maps to iconDir + "u1.jpeg". For other users userIcon is
     * loaded directly. targetUser must be non-null.
     */
    private void loadAvatar(ImageView imageView, String userIcon, String targetUser) {
        //头像下载
        if(targetUser.equals(UserUtils.getUsername(context))) {
            Log.d("icon", LogUtils.formatMessage(""));
            String fileName = SetIconActivity.iconDir + UserUtils.getUsername(context)
                    + ".jpeg";
            File file = new File(fileName);
            if(file.exists()) {
                Log.d("icon", LogUtils.formatMessage(""));
                ImageUtils.loadImageFile(context, imageView, file);
            } else {
                String imageUrl = ServerUrls.imageDataUrl
                        + UserUtils.getUsername(context)
                        + ".jpeg";
                Log.d("icon", LogUtils.formatMessage(imageUrl));
                ImageUtils.loadImageAndSave(context, imageView, imageUrl, fileName);
            }
        }else { //头像地址
            ImageUtils.loadImageUrl(context, imageView, userIcon);

        }
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * Only stores the value; the caller has to rebind the footer, the last adapter position,
     * before the new text appears.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Fields are filled by onCreateViewHolder, not by the constructor.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private SpinKitView progressBar;
        private TextView loadText;

        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Fields are assigned in onCreateViewHolder after construction and read in onBindViewHolder.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView userNameView;
        private TextView targetUserNameView;
        private TextView contentView;
        private TextView timeView;
        private TextView replyText;

        private LinearLayout childLayout;


        CommentViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Fields are assigned in onCreateViewHolder after construction and read in onBindViewHolder.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nicknameView;
        private TextView noteView;
        private TextView timeView;
        private TextView commentNumView;
        private LinearLayout headerRoot;

        HeaderViewHolder(View view) {
            super(view);
        }
    }

}
