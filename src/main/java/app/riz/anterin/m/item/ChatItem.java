/*
 * Binds each ChatModel to a row inflated from the layout it is given. That layout's root must be a
 * LinearLayout holding views with the ids pesan and fotochat. Each bind picks the row's side and
 * bubble colour and chooses between text and picture. It also sets a click that hands the message
 * to the listener.
 */
package app.riz.anterin.m.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.R;
import app.riz.anterin.m.constants.Constants;
import app.riz.anterin.m.models.ChatModel;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The messages of a thread: text, or the picture when the text is empty. The merchant's own
 * messages (level "0") stand on the right in green, the driver's on the left in grey.
 */
public class ChatItem extends RecyclerView.Adapter<ChatItem.ItemRowHolder> {
    private final Context context;
    private final List<ChatModel> dataList;
    private final int rowLayout;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ChatModel item);
    }

    public ChatItem(Context context, List<ChatModel> dataList, int rowLayout, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.rowLayout = rowLayout;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        final ChatModel item = dataList.get(position);
        // Calling equals on the constant means a null level does not throw: any value other than
        // exactly "0", null included, counts as the driver.
        boolean fromMerchant = "0".equals(item.getLevel());
        ((LinearLayout) holder.itemView).setGravity(fromMerchant ? Gravity.END : Gravity.START);
        int bubble = ContextCompat.getColor(context, fromMerchant ? R.color.greenchat : R.color.greychat);
        // pesan may be empty but must not be null here, since isEmpty is called on it; an empty
        // string switches the row to picture mode.
        if (item.getPesan().isEmpty()) {
            // Both visibilities are set on every bind because holders are reused. Without this, a
            // recycled row that once showed a picture could show it beside new text.
            holder.pesan.setVisibility(View.GONE);
            holder.fotochat.setVisibility(View.VISIBLE);
            holder.fotochat.setBackgroundColor(bubble);
            Glide.with(context)
                    .load(Constants.IMAGESCHAT + item.getFotochat())
                    .placeholder(R.drawable.nopicture)
                    .into(holder.fotochat);
        } else {
            holder.fotochat.setVisibility(View.GONE);
            holder.pesan.setVisibility(View.VISIBLE);
            holder.pesan.setBackgroundColor(bubble);
            // White text on the merchant's green bubble, black text on the driver's grey one.
            holder.pesan.setTextColor(fromMerchant ? 0xFFFFFFFF : 0xFF000000);
            holder.pesan.setText(item.getPesan());
        }
        holder.itemView.setOnClickListener(view -> listener.onItemClick(item));
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the slot in the list rather than the
        // message itself.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the two child views once for each inflated row, so binding does not search the view
     * tree again.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView pesan;
        ImageView fotochat;

        ItemRowHolder(View itemView) {
            super(itemView);
            pesan = itemView.findViewById(R.id.pesan);
            fotochat = itemView.findViewById(R.id.fotochat);
        }
    }
}
