/*
 * Binds each thread to a row inflated from the given layout. Each row shows the driver name, the
 * last message and the driver photo, which Glide loads from the driver image base path joined with
 * foto. Both a tap and a long press report the thread to the listener. setData swaps in a whole
 * new list and redraws every row.
 */
package app.riz.anterin.m.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.R;
import app.riz.anterin.m.constants.Constants;
import app.riz.anterin.m.models.InboxModel;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The inbox threads: the driver's photo and name and the last message of each.
 */
public class InboxItem extends RecyclerView.Adapter<InboxItem.ItemRowHolder> {
    private final Context context;
    /**
     * Not final because setData replaces it; the adapter holds the caller's list by reference.
     */
    private List<InboxModel> dataList;
    private final int rowLayout;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(InboxModel item);

        void onItemLongClick(InboxModel item);
    }

    public InboxItem(Context context, List<InboxModel> dataList, int rowLayout, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.rowLayout = rowLayout;
        this.listener = listener;
    }

    public void setData(List<InboxModel> dataList) {
        this.dataList = dataList;
        // No diff is computed between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        final InboxModel item = dataList.get(position);
        holder.namadriver.setText(item.getNamadriver());
        holder.pesan.setText(item.getPesan());
        Glide.with(context)
                .load(Constants.IMAGESDRIVER + item.getFoto())
                .placeholder(R.drawable.nopicture)
                .into(holder.fotodriver);
        holder.itemView.setOnClickListener(view -> listener.onItemClick(item));
        holder.itemView.setOnLongClickListener(view -> {
            listener.onItemLongClick(item);
            // Returning true consumes the long press, so the ordinary click does not also fire
            // when the finger lifts.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {
        ImageView fotodriver;
        TextView namadriver, pesan;

        ItemRowHolder(View itemView) {
            super(itemView);
            fotodriver = itemView.findViewById(R.id.fotodriver);
            namadriver = itemView.findViewById(R.id.namadriver);
            pesan = itemView.findViewById(R.id.pesan);
        }
    }
}
