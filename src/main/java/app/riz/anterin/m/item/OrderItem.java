/*
 * Shows each transaction in a row inflated from the given layout: the customer name and order time
 * as received, and the total handed with its TextView to Utility.currencyTXT. Rows have no click
 * handling, and the list is fixed when the adapter is built.
 */
package app.riz.anterin.m.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.R;
import app.riz.anterin.m.models.TransaksiMerchantModel;
import app.riz.anterin.m.utils.Utility;

import java.util.List;

/**
 * The day's orders: customer, total and order time of each.
 */
public class OrderItem extends RecyclerView.Adapter<OrderItem.ItemRowHolder> {
    private final Context context;
    /**
     * Final and held by reference, so changes the owner makes to this list appear only after the
     * owner notifies the adapter.
     */
    private final List<TransaksiMerchantModel> dataList;
    private final int rowLayout;

    public OrderItem(Context context, List<TransaksiMerchantModel> dataList, int rowLayout) {
        this.context = context;
        this.dataList = dataList;
        this.rowLayout = rowLayout;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        TransaksiMerchantModel item = dataList.get(position);
        holder.namapelanggan.setText(item.getNamaPelanggan());
        // The total stays a string in the model; formatting it is left to Utility.currencyTXT,
        // which is given the target view and the context.
        Utility.currencyTXT(holder.totalbiaya, item.getTotalBiaya(), context);
        holder.waktuorder.setText(item.getWaktuOrder());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the three text views once for each inflated row.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView namapelanggan, totalbiaya, waktuorder;

        ItemRowHolder(View itemView) {
            super(itemView);
            namapelanggan = itemView.findViewById(R.id.namapelanggan);
            totalbiaya = itemView.findViewById(R.id.totalbiaya);
            waktuorder = itemView.findViewById(R.id.waktuorder);
        }
    }
}
