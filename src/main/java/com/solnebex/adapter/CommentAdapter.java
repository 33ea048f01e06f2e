/*
 * Binds each Comment row, inflating one sub-view per reply parsed from the comment's Reply JSON
 * text, and routes every button to a CommentActionListener. Top-level buttons look up the Comment
 * at the holder's current position. Reply buttons also pass the reply's JsonObject and its user's
 * name and photo path. The listener tells the actions apart by the clicked view's id, since reply,
 * update and both reply buttons all reach onCommentAction.
 */
package com.solnebex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.model.Comment;

import java.util.ArrayList;

/**
 * Comments with their replies (sub-comments). Comment actions: reply, edit, delete; sub-comment
 * actions: edit, delete, reported with the sub-comment's JSON object.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    /**
     * onDeleteComment is reached only from the top-level delete button. onCommentAction gets the
     * reply and update buttons with a null jsonObject, and the sub-comment edit and delete buttons
     * with that sub-comment's object.
     */
    public interface CommentActionListener {
        void onDeleteComment(View view, Comment comment, int position);

        void onCommentAction(View view, Comment comment, int position, View subCommentLayout,
                             String name, String photoPath, JsonObject jsonObject);
    }

    /**
     * Used to inflate rows and sub-rows and to build the comment author's photo path.
     */
    private final Context context;
    private final CommentActionListener listener;
    private final ArrayList<Comment> comments = new ArrayList<>();

    public CommentAdapter(Context context, CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setComments(ArrayList<Comment> items) {
        comments.clear();
        if (items != null) {
            comments.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    /** "Reply" holds the sub-comments as JSON array text, possibly quoted once more. */
    static JsonArray parseReplies(String reply) {
        // Null or empty text yields an empty array, so the bind loop simply adds no sub-views.
        if (TextUtils.isEmpty(reply)) {
            return new JsonArray();
        }
        try {
            JsonElement element = JsonParser.parseString(reply);
            // Handles text quoted twice: an array wrapped as a JSON string first parses to a
            // string primitive, whose content is then parsed again into the array.
            if (element.isJsonPrimitive()) {
                element = JsonParser.parseString(element.getAsString());
            }
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** The value as text, "" when the object or the value is missing; TestResultAdapter reads its rows with it too. */
    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        // JSON null, objects and arrays are not primitives, so they also give "".
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static JsonObject userOf(JsonObject subComment) {
        JsonElement user = subComment.get("SubUserDetails");
        // null when SubUserDetails is absent or not an object; text() then returns "" for every
        // key.
        return user != null && user.isJsonObject() ? user.getAsJsonObject() : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.txtName.setText(comment.getUser() == null ? "" : comment.getUser().getName());
        holder.txtComment.setText(comment.getComment());
        holder.txtDate.setText(comment.getDate());
        // Holders are reused, so the previous row's sub-views must go before new ones are added;
        // without this, replies pile up across rows.
        holder.layoutSubComments.removeAllViews();
        JsonArray replies = parseReplies(comment.getReply());
        for (int i = 0; i < replies.size(); i++) {
            // Entries that are not objects are skipped rather than failing the bind.
            if (!replies.get(i).isJsonObject()) {
                continue;
            }
            final JsonObject subComment = replies.get(i).getAsJsonObject();
            final View subView = LayoutInflater.from(context).inflate(R.layout.row_sub_comment, holder.layoutSubComments, false);
            ((TextView) subView.findViewById(R.id.txtSubCommentName)).setText(text(userOf(subComment), "Name"));
            ((TextView) subView.findViewById(R.id.txtSubComment)).setText(text(subComment, "SubCommentText"));
            View.OnClickListener subClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, not bind time, so the Comment passed is the one now at
                    // this row even if rows moved. subComment and subView are the ones captured at
                    // bind.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && listener != null) {
                        JsonObject user = userOf(subComment);
                        listener.onCommentAction(view, comments.get(pos), pos, subView,
                                text(user, "Name"), text(user, "PhotoPath"), subComment);
                    }
                }
            };
            subView.findViewById(R.id.textEditCommentRep).setOnClickListener(subClick);
            subView.findViewById(R.id.textDeleteCommentRep).setOnClickListener(subClick);
            holder.layoutSubComments.addView(subView);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtComment, txtDate;
        final LinearLayout layoutSubComments;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtCommentName);
            txtComment = itemView.findViewById(R.id.txtComment);
            txtDate = itemView.findViewById(R.id.txtCommentDate);
            layoutSubComments = itemView.findViewById(R.id.layoutSubComments);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    Comment comment = comments.get(position);
                    if (view.getId() == R.id.textDeleteComment) {
                        listener.onDeleteComment(view, comment, position);
                    } else if (comment.getUser() != null) {
                        listener.onCommentAction(view, comment, position, layoutSubComments,
                                comment.getUser().getName(), comment.getUser().getPhotoUrl(context), null);
                    } else {
                        listener.onCommentAction(view, comment, position, layoutSubComments, "", "", null);
                    }
                }
            };
            itemView.findViewById(R.id.textDeleteComment).setOnClickListener(click);
            itemView.findViewById(R.id.textReplyComment).setOnClickListener(click);
            itemView.findViewById(R.id.textUpdateComment).setOnClickListener(click);
        }
    }
}
