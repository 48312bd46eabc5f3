/*
 * Feeds a RecyclerView with one detail page, built from a ReaderSettings header, a list of Order
 * levels and a list of BookJson comments. getItemViewType maps a position to a row kind,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Binding reads
 * the adapter-wide state in actionEnabled, closed, footerStatus and expanded. Clicks go to a
 * RaiseActionListener and a CommentActionListener, which are attached only while rows bind.
 * Callers change state through the setters, then call resetStatus, updateFooterItem or
 * notifyFooterChanged to rebind the header, the footer or every row.
 */
package com.syrenia.linking.Raise;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.syrenia.linking.R;
import com.syrenia.linking.model.BookJson;
import com.syrenia.linking.model.Order;
import com.syrenia.linking.model.ReaderSettings;
import com.syrenia.linking.other.SetIconActivity;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for one detail page. Position 0 is the header (type 0), then one row per level (type 1),
 * then the comments (type 2), and the last position is the footer (type 3). For example, 2 levels
 * and 3 comments give 7 items: 0 header, 1 to 2 levels, 3 to 5 comments, 6 footer.
 */
class RaiseInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every level bind to set the action layout's alpha and enabled state. A change shows
     * only after the level rows rebind.
     */
    private boolean actionEnabled;
    /**
     * The constructor replaces this empty list with its argument. getItemCount calls size() on it,
     * so the argument must be non-null.
     */
    private ArrayList<BookJson> comments = new ArrayList<>();
    private Context context;
    private RaiseActionListener actionListener;
    private CommentActionListener commentListener;

    /**
     * The constructor replaces this with the caller's object, and the header reads its fields at
     * each header bind. Changes made to that object show after resetStatus.
     */
    private ReaderSettings raiseInfo = new ReaderSettings();
    /**
     * Starts at 0 and changes only through level binds and setMaxTarget. A bind can only raise it,
     * so it covers just the levels bound so far.
     */
    private int maxTarget;
    /**
     * When true, level rows with a count of 0 or more are disabled at their next bind, whatever
     * actionEnabled says.
     */
    private boolean closed;
    private int childCount;
    /**
     * One flag for the header, never reset when the header rebinds. Each tap flips it from
     * whatever the earlier taps left.
     */
    private boolean expanded = false;
    private JSONArray childNotes;
    /**
     * Scratch index used only inside the comment bind. The click listeners work out their index
     * from getAdapterPosition instead, because this field changes on every bind.
     */
    private int commentPosition;
    /**
     * Defaults to 0, so the footer shows the finished text until setFooterStatus stores another
     * value.
     */
    private int footerStatus;
    private List<Order> levels;

    /**
     * The lists are kept by reference, not copied, so the caller's later changes show after a
     * notify call.
     */
    RaiseInfoAdapter(Context context, ReaderSettings info, List<Order> levels, ArrayList<BookJson> comments) {
        // There is no null check. getItemCount and getItemViewType call size() on levels and
        // comments, so both must be non-null.
        this.context = context;
        this.comments = comments;
        this.raiseInfo = info;
        this.levels = levels;

    }

    /**
     * Status values are 1 loading, 2 error, 3 empty and 0 finished; any other value leaves the
     * views as they were. Nothing happens if either view is null.
     */
    private void updateFooter(SpinKitView loadMorePb, TextView loadTv) {
        if (loadMorePb != null && loadTv != null) {
            if (this.getFooterStatus() == 1) {
                loadMorePb.setVisibility(View.VISIBLE);
                loadTv.setVisibility(View.VISIBLE);
                loadTv.setText(context.getResources().getText(R.string.loading));
            } else if (this.getFooterStatus() == 2) {
                loadMorePb.setVisibility(View.GONE);
                loadTv.setVisibility(View.VISIBLE);
                loadTv.setText(context.getResources().getText(R.string.error_try_agin));
            } else if (this.getFooterStatus() == 3) {
                // Statuses 3 and 0 never set the text's visibility, so the text stays hidden or
                // shown as the last bind left it.
                loadMorePb.setVisibility(View.GONE);
                loadTv.setText(context.getResources().getText(R.string.empty_data));
            } else if (this.getFooterStatus() == 0) {
                loadMorePb.setVisibility(View.GONE);
                loadTv.setText(context.getResources().getText(R.string.load_finish));
            }

        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the footer, so an empty detail still yields 2 items.
        return this.comments.size() + levels.size() + 2;
    }

    /**
     * Picks the branch by holder class, not by view type. Each branch derives its list index from
     * position using the same layout as getItemViewType.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LevelViewHolder) {
            // Position 0 is the header, so row n reads levels[n - 1].
            Order order = levels.get(position - 1);
            String level = order.getDescription();
            String title = order.getName();
            int count = order.getCount();
            int times = order.getQuantity();
            // levelId and price are final so that the click listener below can capture this bind's
            // values; count is never reassigned and is captured as well.
            final String levelId = order.getLevelId();
            final double price = order.getPrice();
            final boolean joined = order.isPaid();
            String imageUrl = order.getCoverUrl();
            String actionTitle = order.getActionTitle();
            // A count of 0 hides the progress view here, and it stays hidden even though the later
            // branch still writes text such as "3/0". A positive count shows it.
            if (count< 1) {
                ((LevelViewHolder) holder).progressView.setVisibility(View.GONE);
            } else {
                ((LevelViewHolder) holder).progressView.setVisibility(View.VISIBLE);
            }
            // A cover is only requested when the string is longer than five characters.
            if (imageUrl.length() > 5) {
                Glide.with(context).load(imageUrl).into(((LevelViewHolder) holder).coverImage);
            }
            // Only ever raises maxTarget, never lowers it. The price is truncated to int when
            // stored, so 12.9 is stored as 12 and matches this check again on every bind.
            if (price > this.getMaxTarget()) {
                this.setMaxTarget((int) price);
            }
            // A negative count hides the progress text and shows the action title as the button text.
            // Otherwise the button shows the joined label or the price, and the progress text
            // shows quantity/count.
            if (count< 0) {
                ((LevelViewHolder) holder).actionButton.setText(actionTitle);
                // Unlike the branch for a count of 0 or more, closed is not checked here. A level
                // with a negative count is therefore still enabled while closed, as long as
                // actionEnabled is true.
                if (isActionEnabled()) {
                    ((LevelViewHolder) holder).actionLayout.setAlpha(1);
                    ((LevelViewHolder) holder).actionLayout.setEnabled(true);
                } else {
                    ((LevelViewHolder) holder).actionLayout.setAlpha((float) 0.3);
                    ((LevelViewHolder) holder).actionLayout.setEnabled(false);
                }
                ((LevelViewHolder) holder).nameView.setText(level);
                ((LevelViewHolder) holder).progressView.setVisibility(View.GONE);
                ((LevelViewHolder) holder).titleView.setText(title);
            } else {
                // price + "" uses the double's default text, so a price of 12.0 shows as "12.0"
                // and 9.99 shows as "9.99".
                if (joined) {
                    ((LevelViewHolder) holder).actionButton.setText("已参加");
                } else {
                    ((LevelViewHolder) holder).actionButton.setText(price + "");
                }
                // When closed, the button is disabled but its alpha is left as the layout had it.
                // Only when not closed do alpha and enabled follow actionEnabled.
                if (isClosed()) {
                    ((LevelViewHolder) holder).actionLayout.setEnabled(false);
                }
                if (!isClosed()) {
                    if (isActionEnabled()) {
                        ((LevelViewHolder) holder).actionLayout.setAlpha(1);
                        ((LevelViewHolder) holder).actionLayout.setEnabled(true);
                    } else {
                        ((LevelViewHolder) holder).actionLayout.setAlpha((float) 0.3);
                        ((LevelViewHolder) holder).actionLayout.setEnabled(false);
                    }
                }
                ((LevelViewHolder) holder).titleView.setText(title);
                ((LevelViewHolder) holder).nameView.setText(level);
                ((LevelViewHolder) holder).progressView.setText(times + "/" + count);

            }
            // A disabled action layout does not deliver clicks, so the enabled state set above
            // decides whether this listener ever fires. The count passed is the one from this
            // bind.
            if (actionListener != null) {
                ((LevelViewHolder) holder).actionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The price is truncated to int here, so 9.99 reaches onJoinClick as 9.
                        actionListener.onJoinClick(v, (int) price, levelId, count);
                    }
                });
            }
        } else if (holder instanceof CommentViewHolder) {
                // Comments start after the header and the level rows; the size check keeps out the
                // footer position.
                commentPosition = position - 1 - levels.size();
                // Example: with 2 levels, position 4 gives comment index 4 - 1 - 2 = 1.
                if (commentPosition < comments.size()) {
                    final BookJson comment = comments.get(commentPosition);
                    // contains is called on this value, so every comment must carry a non-null
                    // icon URL.
                    String iconUrl = comment.getIconUrl();
                    // An icon URL containing this marker uses the bundled default drawable instead
                    // of a network load.
                    if (iconUrl.contains("defult_user_icon")) {
                        ((CommentViewHolder) holder).userIcon.setImageResource(R.drawable.defult_user_icon);
                    } else {
                        // For the current user's own comment, the icon comes from the locally
                        // saved file, with the default drawable as the fallback.
                        if (comment.getUserId().equals(UserUtils.getUsername(context))) {
                            // The file name is the current username followed by ".jpeg", joined
                            // directly onto SetIconActivity.iconDir by string concatenation.
                            File file = new File(SetIconActivity.iconDir + UserUtils.getUsername(context) + ".jpeg");
                            if (file.exists()) {
                                ImageUtils.loadImageFile(context, ((CommentViewHolder) holder).userIcon, file);
                            } else
                                ((CommentViewHolder) holder).userIcon.setImageResource(R.drawable.defult_user_icon);
                        } else  {
                                // Other users' icons load from their URL through ImageUtils, with
                                // a placeholder shown while loading.
                                ImageUtils.loadImageWithPlaceholder(context, ((CommentViewHolder) holder).userIcon, iconUrl);
                        }
                    }
                    ((CommentViewHolder) holder).userNameView.setText(comment.getName());
                    ((CommentViewHolder) holder).userNameView.setBackgroundColor(Color.TRANSPARENT);
                    ((CommentViewHolder) holder).contentView.setText(comment.getContent());
                    ((CommentViewHolder) holder).contentView.setBackgroundColor(Color.TRANSPARENT);
                    ((CommentViewHolder) holder).timeView.setText(comment.getCreateTime());
                    ((CommentViewHolder) holder).timeView.setBackgroundColor(Color.TRANSPARENT);

                    // childCount and childNotes are adapter fields that every comment bind
                    // overwrites. childNotes is only reassigned when count > 0, and it is only
                    // read under that same condition.
                    JSONObject entry = comment.getChild();
                    // A JSONException here is only printed. childCount and childNotes then keep
                    // whatever an earlier bind stored in them.
                    try {
                        childCount = entry.getInt("count");
                        if (childCount > 0) {
                            childNotes = entry.getJSONArray("note");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // All three listeners and the rebuilding of the reply rows happen only when
                    // commentListener is set. Without it, the replies area is neither cleared nor
                    // filled.
                    if (commentListener != null) {
                        ((CommentViewHolder) holder).commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Only the comment's own author reaches onCommentLongClick, which
                                // consumes the long press.
                                int position = holder.getAdapterPosition() - 1 - levels.size();
                                String commentId = comment.getCommentId();
                                Log.d("raise", "-----------" + position);
                                Log.d("raise", "-----------" + commentId);
                                if (comment.getUserId().equals(UserUtils.getUsername(context))) {
                                    commentListener.onCommentLongClick(v, position, commentId);
                                    return true;
                                }
                                return false;
                            }
                        });
                        ((CommentViewHolder) holder).commentLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The field is read again at click time, so calling
                                // setCommentListener(null) after binding stops these clicks from
                                // being forwarded.
                                if (commentListener != null) {
                                    commentListener.onCommentClick(v, holder.getAdapterPosition() - 1 - levels.size());
                                }
                            }
                        });

                        ((CommentViewHolder) holder).replyIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (commentListener != null) {
                                    commentListener.onReplyClick(v, holder.getAdapterPosition() - 1 - levels.size());
                                }
                            }
                        });
                        ((CommentViewHolder) holder).repliesLayout.removeAllViews();
                        if (childCount > 0) {
                            ((CommentViewHolder) holder).repliesLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((CommentViewHolder) holder).repliesLayout.setVisibility(View.GONE);
                        }
                        if (childCount > 0) {
                            // The loop runs over the array's length, and childCount only decides
                            // whether it runs at all. A count of 5 with a 2-element "note" array
                            // adds 2 rows.
                            for (int i = 0; i < childNotes.length(); i++) {
                                try {
                                    // Each reply is parsed in its own try. A JSONException in one
                                    // reply, such as a missing "to_user", skips only that reply.
                                    JSONObject child = (JSONObject) childNotes.get(i);
                                    JSONObject user = child.getJSONObject("user");
                                    JSONObject replyTo = child.getJSONObject("to_user");
                                    // Inflated with no parent, so the root's layout_ attributes
                                    // are not applied; addView gives it the LinearLayout's default
                                    // params.
                                    View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                                    TextView contentTv = (TextView) view.findViewById(R.id.text);
                                    String rname = user.getString("nickname");
                                    String tname = replyTo.getString("nickname");
                                    // Span bounds follow the built string "<r>回复<t>: <text>",
                                    // where the joining word is 2 chars. For example, r = "abc"
                                    // and t = "xy" give accent spans [0,3) and [5,7).
                                    int rposition = rname.length();
                                    int tposition = rposition + 2 + tname.length();
                                    String content = rname + "回复" + tname + ": " + child.getString("comment");
                                    SpannableString ss = new SpannableString(content);
                                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent)), 0, rposition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent)), rposition + 2, tposition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    contentTv.setText(ss);
                                    ((CommentViewHolder) holder).repliesLayout.addView(view);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
        } else if (holder instanceof DetailViewHolder) {
            // The level section is hidden when there are no levels.
            if (levels.size() < 1) {
                ((DetailViewHolder) holder).levelLayout.setVisibility(View.GONE);
            } else {
                ((DetailViewHolder) holder).levelLayout.setVisibility(View.VISIBLE);
            }
            // Copied into a final local so that the like listener below can capture it.
            final boolean liked = raiseInfo.isLiked();
            // The author icon is reloaded from the URL on every header bind, with a placeholder
            // shown while it loads.
            ImageUtils.loadImageWithPlaceholder(context, ((DetailViewHolder) holder).authorIcon, raiseInfo.getAuthorIconUrl());
            ((DetailViewHolder) holder).authorNameView.setText(raiseInfo.getNickname());
            ((DetailViewHolder) holder).progressBar.setProgress(raiseInfo.getRaisedPercent());
            // Two full-width spaces indent the first line of the text.
            if (raiseInfo.getDescription() != null){
                ((DetailViewHolder) holder).authorInfoView.setText("　　" + raiseInfo.getDescription());
                ((DetailViewHolder) holder).authorInfoView.setBackgroundColor(Color.TRANSPARENT);
            }
            // When the description or the outline is null, its view keeps the text and background
            // it already had.
            if (raiseInfo.getOutline() != null) {
                ((DetailViewHolder) holder).outlineView.setText("　　" + raiseInfo.getOutline());
                ((DetailViewHolder) holder).outlineView.setBackgroundColor(Color.TRANSPARENT);
            }
            ((DetailViewHolder) holder).textNumView.setText("" + raiseInfo.getPageCount());
            ((DetailViewHolder) holder).cycleView.setText("" + raiseInfo.getCycle());
            ((DetailViewHolder) holder).progressTextView.setText("当前进度" + String.valueOf(raiseInfo.getRaisedPercent()) + "%");
            ((DetailViewHolder) holder).raisedMoneyView.setText("已筹集" + String.valueOf(raiseInfo.getRaisedMoney()));
            ((DetailViewHolder) holder).targetMoneyView.setText("" + raiseInfo.getTargetMoney());
            ((DetailViewHolder) holder).needMoneyView.setText("" + raiseInfo.getSalePrice());
            ((DetailViewHolder) holder).likeCountView.setText("" + raiseInfo.getLikeCount());
            ((DetailViewHolder) holder).percentView.setText("分润比：" + raiseInfo.getInvestmentRate() + "%");
            // endTimeView is written in sequence, and later writes win. The raise deadline (or the
            // pending text when progress == 1) is written first. The create deadline overwrites it,
            // and progress == 5 overwrites everything.
            if (raiseInfo.getEndTime() != null) {
                // Differences below 1, including past deadlines, are shown as 0 days.
                if (FormatUtils.dayDifference(raiseInfo.getEndTime()) < 1) {
                    ((DetailViewHolder) holder).endTimeView.setText("众筹剩余" + "0天");
                    ((DetailViewHolder) holder).endTimeView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    ((DetailViewHolder) holder).endTimeView.setText("众筹剩余" + String.valueOf(FormatUtils.dayDifference(raiseInfo.getEndTime())) + "天");
                    ((DetailViewHolder) holder).endTimeView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (raiseInfo.getProgress() == 1){
                ((DetailViewHolder) holder).endTimeView.setText("待审");
                ((DetailViewHolder) holder).endTimeView.setBackgroundColor(Color.TRANSPARENT);
            }

            // String concatenation makes a null stop time log as "null" rather than throw.
            Log.d("czsy", LogUtils.formatMessage("" + raiseInfo.getStopTime()));
            if (raiseInfo.getStopTime() != null) {
                Log.d("czsy", LogUtils.formatMessage("" + FormatUtils.dayDifference(raiseInfo.getStopTime())));
                // dayDifference is called again for the text, apart from this check. If it returns
                // 3, the text becomes the prefix plus "3天"; 0 or any negative value shows "0天".
                if (FormatUtils.dayDifference(raiseInfo.getStopTime()) < 1) {
                    ((DetailViewHolder) holder).endTimeView.setText("创作剩余" + "0天");
                    ((DetailViewHolder) holder).endTimeView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    ((DetailViewHolder) holder).endTimeView.setText("创作剩余" + String.valueOf(FormatUtils.dayDifference(raiseInfo.getStopTime())) + "天");
                    ((DetailViewHolder) holder).endTimeView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            //设置已上架。
            if (raiseInfo.getProgress() == 5) {
                ((DetailViewHolder) holder).endTimeView.setBackgroundColor(Color.TRANSPARENT);
                ((DetailViewHolder) holder).endTimeView.setText("已上架");
            }

            ((DetailViewHolder) holder).outlineLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // expanded is a single adapter field, not kept per holder. Collapsed shows 5
                    // lines; expanded allows up to 100.
                    if (expanded) {
                        ((DetailViewHolder) holder).outlineExpandIcon.setImageResource(R.drawable.ic_expand_less_black_24dp);
                        ((DetailViewHolder) holder).outlineView.setMaxLines(5);
                        expanded = false;
                    } else {
                        ((DetailViewHolder) holder).outlineExpandIcon.setImageResource(R.drawable.ic_expand_more_black_24dp);
                        ((DetailViewHolder) holder).outlineView.setMaxLines(100);
                        expanded = true;
                    }
                }
            });
            // The icon reflects raiseInfo.isLiked() as of this bind. Only a rebind, for example
            // through resetStatus, changes it after the like state is updated.
            if (liked) {
                ((DetailViewHolder) holder).likeIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                ((DetailViewHolder) holder).likeIcon.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            }
            // The like and share icons get listeners only here. If actionListener is set after the
            // header has bound, resetStatus rebinds position 0 and attaches them.
            if (actionListener != null) {
                ((DetailViewHolder) holder).likeIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // liked is captured at bind time, so the header must be rebound after a
                        // like toggle, or the next click reports the stale state.
                        actionListener.onLikeClick(v, liked);
                    }
                });

                ((DetailViewHolder) holder).shareIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        actionListener.onShareClick(v);
                    }
                });
                // The read button's visibility and listener are only set when actionListener is
                // non-null. A non-empty book id shows the button.
                if (raiseInfo.getBookId() != null && raiseInfo.getBookId().length() != 0) {
                    // Logged only when the read button is about to be shown.
                    Log.d("raise_read", LogUtils.formatMessage(raiseInfo.getBookId()));
                    ((DetailViewHolder) holder).readButton.setVisibility(View.VISIBLE);
                    // Only progress 5 and 4 change the label; other values leave the button's
                    // existing text.
                    if(raiseInfo.getProgress()== 5) {
                        Log.d("czsy", LogUtils.formatMessage("" + raiseInfo.getProgress()));
                        ((DetailViewHolder) holder).readButton.setText("直接阅读");
                    }
                    else if (raiseInfo.getProgress()== 4){
                        Log.d("czsy", LogUtils.formatMessage("" + raiseInfo.getProgress()));
                        ((DetailViewHolder) holder).readButton.setText("试读章节");
                    }
                    ((DetailViewHolder) holder).readButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The book id and RaiseInfoActivity.currentTitle are read at click
                            // time, not bind time.
                            actionListener.onReadClick(v, raiseInfo.getBookId(), RaiseInfoActivity.currentTitle);
                        }
                    });
                } else {
                    ((DetailViewHolder) holder).readButton.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // Passes the footer's two views to updateFooter, which chooses visibility and text
            // from footerStatus.
            this.updateFooter(((FooterViewHolder) holder).loadingView, ((FooterViewHolder) holder).loadText);
        }
    }


    /**
     * Affects only rows bound afterwards, because the listeners are attached inside
     * onBindViewHolder.
     */
    public void setActionListener(RaiseActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Rows bound earlier without a listener have no comment click handlers. They get them only
     * when they rebind.
     */
    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * Only stores the flag. Level rows pick it up at their next bind, because no notify call is
     * made here.
     */
    public void setClosed(boolean status) {
        this.closed = status;
    }

    public int getFooterStatus() {
        return footerStatus;
    }

    // 0: details header, 1: level, 2: comment, 3: footer
    @Override
    public int getItemViewType(int position) {

        // Only types 0 to 3 are produced; onCreateViewHolder handles exactly these.
        if (position == 0) {
            // Position 0 is always the header, even when there are no levels or comments.
            return 0;
        } else if (position <= levels.size()) {
            return 1;
        } else {
            // With no levels and no comments the count is 2. Position 1 fails the level check (1
            // <= 0 is false), and since 1 + 1 equals the count it becomes the footer.
            return (position + 1) == getItemCount() ? 3 : 2;
        }

    }

    /**
     * Holds the views of raise_level_item. actionLayout receives the click listener, alpha and
     * enabled state, while actionButton only shows text.
     */
    private class LevelViewHolder extends RecyclerView.ViewHolder {
        private Button actionButton;
        private ImageView coverImage;
        private LinearLayout actionLayout;
        private TextView progressView;
        private TextView nameView;
        private TextView titleView;

        protected LevelViewHolder(View view){
            super(view);
            actionButton = (Button) view.findViewById(R.id.join_btn);
            coverImage = (ImageView) view.findViewById(R.id.level_img);
            actionLayout = (LinearLayout) view.findViewById(R.id.root_lin);
            progressView = (TextView) view.findViewById(R.id.progress_tv);
            nameView = (TextView) view.findViewById(R.id.level_info_tv);
            titleView = (TextView) view.findViewById(R.id.level_title);
        }
    }

    /**
     * Holds the views of raise_details. levelLayout is looked up by the level_title id in that
     * layout, and its visibility follows whether any levels exist.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView authorInfoView;
        private TextView percentView;
        private LinearLayout levelLayout;
        private TextView cycleView;
        private ImageView authorIcon;
        private Button readButton;
        private TextView needMoneyView;
        private TextView targetMoneyView;
        private ImageView likeIcon;
        private ProgressBar progressBar;
        private ImageView shareIcon;
        private TextView commentCountView;
        private ImageView outlineExpandIcon;
        private TextView likeCountView;
        private LinearLayout outlineLayout;
        private TextView endTimeView;
        private TextView textNumView;
        private TextView progressTextView;
        private TextView raisedMoneyView;
        private TextView authorNameView;
        private TextView outlineView;

        public DetailViewHolder(View view) {
            super(view);
            outlineLayout = (LinearLayout) view.findViewById(R.id.outline_div_lin);
            shareIcon = (ImageView) view.findViewById(R.id.share_im);
            likeCountView = (TextView) view.findViewById(R.id.like_num_tv);
            endTimeView = (TextView) view.findViewById(R.id.end_time_tv);
            percentView = (TextView) view.findViewById(R.id.raise_percent);
            levelLayout = (LinearLayout) view.findViewById(R.id.level_title);
            likeIcon = (ImageView) view.findViewById(R.id.like_im);
            progressTextView = (TextView) view.findViewById(R.id.progress_tv);
            raisedMoneyView = (TextView) view.findViewById(R.id.has_raise_money_tv);
            targetMoneyView = (TextView) view.findViewById(R.id.raise_target_money_tv);
            needMoneyView = (TextView) view.findViewById(R.id.raise_need_money);
            authorIcon = (ImageView) view.findViewById(R.id.project_author_im);
            authorNameView = (TextView) view.findViewById(R.id.project_author_name);
            authorInfoView = (TextView) view.findViewById(R.id.author_info_tv);
            outlineView = (TextView) view.findViewById(R.id.outline_tv);
            textNumView = (TextView) view.findViewById(R.id.project_text_num_tv);
            cycleView = (TextView) view.findViewById(R.id.project_cycle_tv);
            readButton = (Button) view.findViewById(R.id.pre_read_btn);
            progressBar = (ProgressBar) view.findViewById(R.id.raise_progress);
            outlineExpandIcon = (ImageView) view.findViewById(R.id.outline_expand_im);
            commentCountView = (TextView) view.findViewById(R.id.commentNum);
        }
    }

    /**
     * Holds the views of comment_recycler_item1. repliesLayout receives one inflated
     * comment_list_item per reply during bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameView;
        private ImageView userIcon;
        private TextView contentView;
        private LinearLayout repliesLayout;
        private ImageView replyIcon;
        private TextView timeView;
        private LinearLayout commentLayout;

        public CommentViewHolder(View view) {
            super(view);
            userIcon = (ImageView) view.findViewById(R.id.user_icon);
            userNameView = (TextView) view.findViewById(R.id.user_name_tv);
            contentView = (TextView) view.findViewById(R.id.comment_content_tv);
            timeView = (TextView) view.findViewById(R.id.comment_time_tv);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_lin);
            replyIcon = (ImageView) view.findViewById(R.id.child_replay_im);
            repliesLayout = (LinearLayout) view.findViewById(R.id.add_comment);
        }
    }

    /**
     * Each layout is inflated with its parent and attachToRoot set to false. Its layout_
     * attributes are applied, but RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if (viewType == 2) {
            return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_recycler_item1, parent,
                    false));
       } else if (viewType == 0) {
           return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.raise_details, parent,
                    false));

       } else if (viewType == 1) {
           return new LevelViewHolder(LayoutInflater.from(context).inflate(R.layout.raise_level_item, parent, false));
       }  else if (viewType == 3) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recyclerview_footer,
                    parent, false));
        }
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }


    /**
     * Rebinds only the header at position 0. This refreshes the raiseInfo fields, the like icon
     * and the header listeners, while level and comment rows are not rebound.
     */
    public void resetStatus() {
        this.notifyItemChanged(0);
    }

    /**
     * Only stores the flag, and makes no notify call. Level rows show the change at their next
     * bind, for example after notifyFooterChanged.
     */
    public void setActionEnabled(boolean enabled) {
        this.actionEnabled = enabled;
    }

    /**
     * Only stores the value. Call updateFooterItem or notifyFooterChanged afterwards so that
     * updateFooter runs with it.
     */
    public void setFooterStatus(int status) {
        this.footerStatus = status;
    }

    /**
     * Calls notifyDataSetChanged, which rebinds every row, not only the footer. This also re-reads
     * actionEnabled, closed and both lists.
     */
    public void notifyFooterChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * Overwrites the value directly, so a lower number than a level price is kept until a bind
     * sees a higher price.
     */
    public void setMaxTarget(int target) {
        maxTarget = target;
    }

    /**
     * loadingView and loadText are the two views that updateFooter drives.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private SpinKitView loadingView;
        private TextView loadText;
        private LinearLayout footerLayout;

        private FooterViewHolder(View view) {
            super(view);
            loadingView = (SpinKitView) view.findViewById(R.id.load_more_pb);
            loadText = (TextView) view.findViewById(R.id.load_tv);
            footerLayout = (LinearLayout) view.findViewById(R.id.foot_lin);
        }
    }

    /**
     * onJoinClick receives the level price truncated to int and the count from the last bind.
     * onLikeClick receives the like state as it was when the header last bound.
     */
    public interface RaiseActionListener {
        void onShareClick(View v);
        void onJoinClick(View v, int price, String levelId, int count);
        void onReadClick(View v, String source, String title);
        void onLikeClick(View v, boolean like);
    }

    /**
     * Each position is a comment index, the adapter position minus the header and the level rows,
     * not an adapter position.
     */
    public interface CommentActionListener {
        void onReplyClick(View v, int position);
        void onCommentLongClick(View v, int position, String commentId);
        void onCommentClick(View v, int position);
    }
    /**
     * Pairs with setFooterStatus to redraw only the footer after a status change.
     */
    public void updateFooterItem() {
        // getItemCount() - 1 is the footer's position.
        this.notifyItemChanged(this.getItemCount() - 1);
    }

    /**
     * Returns the largest truncated level price seen in binds so far, or the value setMaxTarget
     * last stored, whichever came later.
     */
    public int getMaxTarget() {
        return maxTarget;
    }
    public boolean isClosed() {
        return closed;
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }
}
