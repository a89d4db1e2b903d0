/*
 * Shows the logged-in merchant's inbox as a list, fetched from the merchant service and fetched
 * again every five seconds while the screen is resumed. getInbox is the one path for loading: a
 * flag keeps overlapping requests out, the shimmer placeholder appears only when asked for, and
 * the result either shows an empty-state panel or goes to a list adapter that is built once and
 * then updated. Tapping a row opens the chat screen. Long-pressing a thread whose transaction id
 * starts with "ADM-" asks for confirmation, calls the delete endpoint and reloads the inbox on
 * success. The refresh loop is a self-reposting Runnable on a main-looper Handler; onResume starts
 * it and onPause and onStop cancel it.
 */
package app.riz.anterin.m.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.R;
import app.riz.anterin.m.activity.ChatActivity;
import app.riz.anterin.m.constants.BaseApp;
import app.riz.anterin.m.item.InboxItem;
import app.riz.anterin.m.json.DeleteAdminChatRequestJson;
import app.riz.anterin.m.json.InboxRequestJson;
import app.riz.anterin.m.json.InboxResponseJson;
import app.riz.anterin.m.json.ResponseJson;
import app.riz.anterin.m.models.InboxModel;
import app.riz.anterin.m.models.User;
import app.riz.anterin.m.utils.Log;
import app.riz.anterin.m.utils.api.ServiceGenerator;
import app.riz.anterin.m.utils.api.service.MerchantService;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends Fragment {
    private static final long INBOX_REFRESH_INTERVAL_MS = 5000;
    private View rootView;
    private Context context;
    private RecyclerView inboxList;
    private List<InboxModel> inboxlist;
    private InboxItem inboxItem;
    /**
     * Bound to the main looper, so the posted refresh runs on the UI thread and getInbox may touch
     * views directly.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after every run, even when getInbox returns early, so the loop only ends when
     * removeCallbacks drops the pending post.
     */
    private final Runnable inboxRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            getInbox(false);
            refreshHandler.postDelayed(this, INBOX_REFRESH_INTERVAL_MS);
        }
    };
    /**
     * Set before a request goes out and cleared on every exit path, so at most one inbox request
     * is in flight. Refresh ticks that land during a slow request are dropped rather than queued.
     */
    private boolean isLoadingInbox = false;
    private ImageView nodataimage, imgNodata;
    ShimmerFrameLayout shimmer;
    private RelativeLayout rlnodata;
    private TextView txtNoData;
    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Admin threads are recognised only by prefix: "ADM-7" gives true, while null or "TRX-7" gives
     * false.
     */
    private boolean isAdminThread(String idtrans) {
        return idtrans != null && idtrans.startsWith("ADM-");
    }

    private void showDeleteAdminChatDialog(final InboxModel item) {
        if (context == null || item == null) {
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle("Hapus Pesan Admin")
                .setMessage("Hapus percakapan admin ini dari inbox mitra?")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAdminChat(item);
                    }
                })
                .show();
    }

    /**
     * Uses the login user's phone number and password as service credentials, and sends the
     * merchant id together with the thread's transaction id.
     */
    private void deleteAdminChat(final InboxModel item) {
        if (context == null || item == null) {
            return;
        }

        User loginUser = BaseApp.getInstance(context).getLoginUser();
        if (loginUser == null) {
            Toast.makeText(context, "Sesi login tidak valid.", Toast.LENGTH_SHORT).show();
            return;
        }

        MerchantService userService = ServiceGenerator.createService(
                MerchantService.class,
                loginUser.getNoTelepon(),
                loginUser.getPassword());
        DeleteAdminChatRequestJson param = new DeleteAdminChatRequestJson();
        param.setId(loginUser.getId_merchant());
        param.setIdtrans(item.getIdtrans());

        userService.hapusAdminChat(param).enqueue(new Callback<ResponseJson>() {
            @Override
            public void onResponse(Call<ResponseJson> call, Response<ResponseJson> response) {
                // The request can finish after the fragment has been detached; this skips toasts
                // and the reload in that case.
                if (!isAdded()) {
                    return;
                }

                // Only an answer with the message "success" means the thread is gone.
                if (!response.isSuccessful() || !"success".equals(response.body().getMessage())) {
                    Toast.makeText(context, "Gagal menghapus pesan admin", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "Pesan admin dihapus", Toast.LENGTH_SHORT).show();
                // Reloads without the shimmer, so the deleted thread drops out of the list in
                // place.
                getInbox(false);
            }

            @Override
            public void onFailure(Call<ResponseJson> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }

                Toast.makeText(context, "Gagal menghapus pesan admin", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recycle, container, false);
        // Captured once here; getInbox and deleteAdminChat return early while it is still null, so
        // neither does anything before the view exists.
        context = getContext();
        inboxList = rootView.findViewById(R.id.inboxlist);
        shimmer = rootView.findViewById(R.id.shimmerwallet);
        imgNodata = rootView.findViewById(R.id.imgNodata);
        rlnodata = rootView.findViewById(R.id.rlnodata);
        nodataimage = rootView.findViewById(R.id.nodataimage);
        txtNoData = rootView.findViewById(R.id.txtNoData);
        inboxList.setHasFixedSize(true);
        // A span count of 1 makes the grid behave as a plain single-column list.
        inboxList.setLayoutManager(new GridLayoutManager(context, 1));
        // Loads with the shimmer. If this request is still in flight when onResume calls
        // getInbox(false), that call returns early because of the loading flag.
        getInbox(true);
        return rootView;
    }
    private void shimmershow(){
        inboxList.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
    }
    /**
     * Makes the list visible again even if the result turns out to be empty; the response handler
     * calls this before showEmptyInbox, so the empty state still wins.
     */
    private void shimmertutup(){
        inboxList.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    /**
     * Hides the list and shows the panel with the given text. Only some views are null-checked, so
     * imgNodata must exist in the layout.
     */
    private void showEmptyInbox(String message) {
        inboxList.setVisibility(View.GONE);
        imgNodata.setVisibility(View.GONE);
        if (rlnodata != null) {
            rlnodata.setVisibility(View.VISIBLE);
        }
        if (nodataimage != null) {
            nodataimage.setVisibility(View.GONE);
        }
        if (txtNoData != null) {
            txtNoData.setText(message);
        }
    }

    private void hideEmptyInbox() {
        if (rlnodata != null) {
            rlnodata.setVisibility(View.GONE);
        }
        imgNodata.setVisibility(View.GONE);
        if (nodataimage != null) {
            nodataimage.setVisibility(View.VISIBLE);
        }
    }

   private void getInbox(boolean withLoading) {
       // Returns if there is no context, if the fragment is detached, or if a fetch is already
       // running.
       if (context == null || !isAdded() || isLoadingInbox) {
           return;
       }

       if (withLoading) {
           shimmershow();
       }
       // Set before the login check, so the early return below has to clear it again or every
       // later fetch would be blocked.
       isLoadingInbox = true;

       User loginUser = BaseApp.getInstance(context).getLoginUser();
       // With no logged-in user, the empty state is shown and no request is made.
       if (loginUser == null) {
           isLoadingInbox = false;
           if (withLoading) {
               shimmertutup();
           }
           showEmptyInbox("Tidak ada pesan baru");
           return;
       }

       Log.d("CekId", loginUser.getId_merchant());
       MerchantService userService = ServiceGenerator.createService(MerchantService.class, loginUser.getNoTelepon(),loginUser.getPassword());
       InboxRequestJson param = new InboxRequestJson();
       param.setId(loginUser.getId_merchant());
       userService.inbox(param).enqueue(new Callback<InboxResponseJson>() {
            @Override
            public void onResponse(Call<InboxResponseJson> call, Response<InboxResponseJson> response) {
                // Cleared before any view work so the next refresh tick can fetch again.
                isLoadingInbox = false;
                if (withLoading && isAdded()) {
                    shimmertutup();
                }

                if (response.isSuccessful() && response.body() != null) {
                    Log.d("Inbox", response.body().getMessage());

                    inboxlist = response.body().getData();
                    if (inboxlist == null || inboxlist.isEmpty()) {
                        showEmptyInbox("Tidak ada pesan baru");
                        return;
                    }

                    hideEmptyInbox();
                    // Needed because hideEmptyInbox does not touch the list, and shimmertutup only
                    // runs for loads that showed the shimmer. After an earlier empty state, the
                    // list would otherwise stay hidden.
                    inboxList.setVisibility(View.VISIBLE);
                    // The adapter is built on the first successful fetch. Later fetches hand it
                    // the new list, so the list keeps its scroll position.
                    if (inboxItem != null) {
                        inboxItem.setData(inboxlist);
                        return;
                    }
                    inboxItem = new InboxItem(context, inboxlist, R.layout.item_inbox, new InboxItem.OnItemClickListener() {
                        @Override
                        public void onItemClick(InboxModel item) {
                            Intent intentservice = new Intent(context, ChatActivity.class);
                            String driverId = item.getIddriver();
                            // Falls back to the row's own id when the driver id is null or blank.
                            // For example, iddriver " " sends getId() instead, and the chosen
                            // value goes out under both "id" and "iddriver".
                            if (driverId == null || driverId.trim().isEmpty()) {
                                driverId = item.getId();
                            }
                            intentservice.putExtra("idtrans", item.getIdtrans());
                            intentservice.putExtra("id", driverId);
                            intentservice.putExtra("iddriver", driverId);
                            intentservice.putExtra("nama", item.getNamadriver());
                            intentservice.putExtra("foto", item.getFoto());
                            intentservice.putExtra("token", item.getTokendriver());
                            // Starts the chat screen in a new task as well as from the fragment.
                            intentservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentservice);
                        }

                        @Override
                        public void onItemLongClick(InboxModel item) {
                            // Deleting is offered only for threads that isAdminThread accepts; any
                            // other thread gets a toast instead.
                            if (!isAdminThread(item.getIdtrans())) {
                                Toast.makeText(context, "Hapus hanya tersedia untuk chat admin.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showDeleteAdminChatDialog(item);
                        }
                    });
                    inboxList.setAdapter(inboxItem);
                } else {
                    showEmptyInbox("Tidak ada pesan baru");
                }
            }

            @Override
            public void onFailure(Call<InboxResponseJson> call, Throwable t) {
                Log.e("Inbox",t.getMessage());
                isLoadingInbox = false;
                if (withLoading && isAdded()) {
                    shimmertutup();
                }
                showEmptyInbox("Tidak ada pesan baru");
            }
        });


    }

    private void startInboxAutoRefresh() {
        // Removing first means that repeated onResume calls restart one loop instead of stacking
        // two in parallel.
        refreshHandler.removeCallbacks(inboxRefreshRunnable);
        refreshHandler.postDelayed(inboxRefreshRunnable, INBOX_REFRESH_INTERVAL_MS);
    }

    private void stopInboxAutoRefresh() {
        refreshHandler.removeCallbacks(inboxRefreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches at once on resume. The loop's first tick only comes one interval later.
        getInbox(false);
        startInboxAutoRefresh();
    }

    @Override
    public void onPause() {
        // Stopped before super so no refresh fires while the fragment is pausing.
        stopInboxAutoRefresh();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels again on stop. removeCallbacks does nothing when no refresh is pending, so
        // calling it after onPause is harmless.
        stopInboxAutoRefresh();
        super.onStop();
    }
}
