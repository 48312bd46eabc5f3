/*
 * Binds each reply map from the caller's list to a recycled row and passes taps and long taps,
 * with the row's current position, to one ItemClickListener. The nickname given at construction
 * decides whether a row names its target: replies aimed at that name, or at no one, show only the
 * writer.
 */
package syrenia.AllComment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The replies of a comment, each with its avatar, name, "reply" and target, text and time (the rows
 * of com ChildCommentAdapter). A tap replies to the row's writer, a long tap offers to delete it.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ReplyHolder> {
    private final Activity activity;
    /**
     * The adapter reads the caller's list directly, so changes to it need a notify call on the
     * adapter.
     */
    private final ArrayList<Map<String, Object>> comments;
    /**
     * Replies count as aimed at this name by default, and a target equal to it is not shown.
     */
    private final String nickname;
    private ItemClickListener listener;

    public CommentAdapter(Activity activity, ArrayList<Map<String, Object>> comments, String nickname) {
        this.activity = activity;
        this.comments = comments;
        this.nickname = nickname;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyHolder(LayoutInflater.from(activity).inflate(R.layout.child_comment_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ReplyHolder holder, int position) {
        Map<String, Object> c = comments.get(position);
        ImageUtils.loadImageUrl(activity, holder.avatar, (String) c.get("img"));
        holder.name.setText((String) c.get("nickname"));
        String target = (String) c.get("target_nickname");
        // Example: with nickname "A", a target of "A", an empty target or a missing one hides
        // "reply" and the target, while a target of "B" shows both.
        boolean toHeader = target == null || target.isEmpty() || target.equals(nickname);
        // Visibility is set both ways because rows are recycled.
        holder.reply.setVisibility(toHeader ? View.GONE : View.VISIBLE);
        holder.target.setVisibility(toHeader ? View.GONE : View.VISIBLE);
        holder.target.setText(target);
        holder.content.setText((String) c.get("note"));
        holder.time.setText(FormatUtils.formatRelativeTime((String) c.get("time")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the position matches the row after
                // inserts or removals.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(v, holder.getAdapterPosition());
                return false;
            }
        });
    }

    static class ReplyHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name, reply, target, content, time;

        ReplyHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.user_icon);
            name = (TextView) itemView.findViewById(R.id.user_name_tv);
            reply = (TextView) itemView.findViewById(R.id.replay_text);
            target = (TextView) itemView.findViewById(R.id.target_user_name);
            content = (TextView) itemView.findViewById(R.id.comment_content_tv);
            time = (TextView) itemView.findViewById(R.id.comment_time_tv);
        }
    }
}
