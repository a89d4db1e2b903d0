/*
 * Shows a logged-in merchant's home screen: the owner and merchant names, the category, today's
 * order count and total, incoming orders, a promo banner and an on/off switch, all filled from one
 * home request. getdata is the central loader. It runs with a shimmer from onCreateView, and
 * silently from onResume, from a 5-second poll while resumed, from local "Chat" broadcasts and
 * from EventBus DriverResponse events with codes 2 to 5; isLoadingHomeData drops calls while one
 * request is still running. A success answer refills the shared order list in place, stores
 * settings, user and balance, and sets the switch through applyOnOffState, whose flag keeps that
 * change from sending a turn on/off request. Any other message in a successful answer logs the
 * user out to IntroActivity.
 */
package app.riz.anterin.m.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.R;
import app.riz.anterin.m.activity.IntroActivity;
import app.riz.anterin.m.constants.BaseApp;
import app.riz.anterin.m.item.BannerFitur;
import app.riz.anterin.m.item.OrderItem;
import app.riz.anterin.m.json.BannerRequestJson;
import app.riz.anterin.m.json.BannerResponseJson;
import app.riz.anterin.m.json.GetOnRequestJson;
import app.riz.anterin.m.json.HomeRequestJson;
import app.riz.anterin.m.json.HomeResponseJson;
import app.riz.anterin.m.json.ResponseJson;
import app.riz.anterin.m.json.UpdateTokenRequest;
import app.riz.anterin.m.json.UpdateTokenResponse;
import app.riz.anterin.m.models.BannerModel;
import app.riz.anterin.m.models.KategoriModel;
import app.riz.anterin.m.models.TransaksiMerchantModel;
import app.riz.anterin.m.models.User;
import app.riz.anterin.m.models.fcm.DriverResponse;
import app.riz.anterin.m.utils.AutoScrollViewPager;
import app.riz.anterin.m.utils.SettingPreference;
import app.riz.anterin.m.utils.Utility;
import app.riz.anterin.m.utils.api.ServiceGenerator;
import app.riz.anterin.m.utils.api.service.MerchantService;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.onesignal.OSDeviceState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.suke.widget.SwitchButton;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static app.riz.anterin.m.constants.Constants.ONESIGNAL_APP_ID;

public class FragmentHome extends Fragment implements OSSubscriptionObserver {
    /**
     * 5000 ms is both the gap between polls and the wait before the first poll after
     * startOrderAutoRefresh.
     */
    private static final long ORDER_REFRESH_INTERVAL_MS = 5000L;

    private TextView namaowner, namamerchant, kategori, harian;
    private RecyclerView orderanmasuk;
    private OrderItem orderitem;
    private LinearLayout rlnodata;
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Reloads without shimmer and then reposts itself, so the loop keeps running until
     * stopOrderAutoRefresh removes it; a tick that lands during a running load is dropped by
     * getdata, but the next tick is still scheduled.
     */
    private final Runnable orderRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            getdata(false);
            refreshHandler.postDelayed(this, ORDER_REFRESH_INTERVAL_MS);
        }
    };
    /**
     * Set just before a home request is queued and cleared first in both callbacks; while it is
     * true, further getdata calls return at once instead of queuing.
     */
    private boolean isLoadingHomeData = false;
    /**
     * Makes the banner load once per fragment instance, on the first success answer.
     */
    private boolean hasLoadedBanner = false;
    private boolean isChatReceiverRegistered = false;
    /**
     * True only while applyOnOffState sets the switch, so the switch listener can tell code
     * changes from user taps.
     */
    private boolean isApplyingOnOffState = false;
    private List<TransaksiMerchantModel> order;
    private ShimmerFrameLayout homeshimmer, simmerbanner;
    private BannerFitur bannerFitur;
    private AutoScrollViewPager banner;
    private LinearLayout cardBanner;
    private List<KategoriModel> datakategori;
    /**
     * Last merchant status string, written by the home answer and by the turn on/off replies.
     */
    private String status;
    private SwitchButton onoff;

    private Context context;
    private SettingPreference sp;
    private TextView txttotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        context = getContext();
        sp = new SettingPreference(context);

        User user = BaseApp.getInstance(context).getLoginUser();

        // Starts OneSignal with this context and app id, asks for push permission and registers
        // this fragment as the subscription observer.
        OneSignal.initWithContext(context);
        OneSignal.unsubscribeWhenNotificationsAreDisabled(false);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.promptForPushNotifications();
        OneSignal.addSubscriptionObserver(this);
        OneSignal.setLanguage("en");
        OneSignal.provideUserConsent(true);

        // send the OneSignal player id to the server once the device state is available
        Handler handler = new Handler(Looper.getMainLooper());
        // Waits 5 s so OneSignal has time to build its device state, then sends the player id to
        // the server and stores it in preferences.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OSDeviceState device = OneSignal.getDeviceState();
                device.isSubscribed();
                String userId = device.getUserId();
                device.getPushToken();
                Log.d("CekDeviceSignal", userId + "");
                UpdateOSToken(userId);
                sp.updateDevice(userId);
            }
        }, 5000);


        namaowner = rootView.findViewById(R.id.namaowner);
        namamerchant = rootView.findViewById(R.id.namamerchant);
        kategori = rootView.findViewById(R.id.kategori);
        harian = rootView.findViewById(R.id.harian);
        orderanmasuk = rootView.findViewById(R.id.orderanmasuk);
        homeshimmer = rootView.findViewById(R.id.shimmerhomme);
        onoff = rootView.findViewById(R.id.onoff);
        onoff.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Skipped when the change comes from applyOnOffState; a user tap on sends turn "1"
                // and a tap off sends turn "2".
                if (isApplyingOnOffState) {
                    return;
                }
                if (isChecked) {
                    //on
                    getturnon();
                } else {
                    //off
                    getturnoff();
                }
            }
        });

        rlnodata = rootView.findViewById(R.id.rlnodata);
        simmerbanner = rootView.findViewById(R.id.simmerbanner);
        banner = rootView.findViewById(R.id.viewPager);
        cardBanner = rootView.findViewById(R.id.banner);
        txttotal = rootView.findViewById(R.id.txttotal);

        if (user!=null){
            Log.d("Idfitur", user.getIdfitur());
        }

        // The list sits inside a scrolling parent, so its own nested scrolling is turned off.
        orderanmasuk.setHasFixedSize(true);
        orderanmasuk.setNestedScrollingEnabled(false);
        orderanmasuk.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // First load with shimmer; the getdata(false) in onResume that follows is dropped if this
        // request is still running.
        getdata(true);
        return rootView;
    }

    /**
     * shimmershow and shimmertutup swap the order list and the shimmer placeholder; they are
     * called in pairs only when getdata was asked to show loading.
     */
    private void shimmershow(){
        orderanmasuk.setVisibility(View.GONE);
        homeshimmer.startShimmerAnimation();
        homeshimmer.setVisibility(View.VISIBLE);
    }
    private void shimmertutup(){
        homeshimmer.stopShimmerAnimation();
        homeshimmer.setVisibility(View.GONE);
        orderanmasuk.setVisibility(View.VISIBLE);
    }


    /**
     * Needs a logged-in user. An empty banner list hides the whole card; a non-empty one replaces
     * the shimmer with the pager, which turns every 3000 ms, loops and pauses on touch. Failures
     * are only logged, and an unsuccessful HTTP code changes nothing.
     */
    private void getbanner(String id){
        User user = BaseApp.getInstance(context).getLoginUser();
        if (user == null) {
            return;
        }
        simmerbanner.startShimmerAnimation();
        MerchantService services = ServiceGenerator.createService(MerchantService.class, user.getNoTelepon(), user.getPassword());
        BannerRequestJson data = new BannerRequestJson();
        data.setFitur_promosi(id);
        services.bannerfitur(data).enqueue(new Callback<BannerResponseJson>() {
            @Override
            public void onResponse(Call<BannerResponseJson> call, Response<BannerResponseJson> response) {
                if (response.isSuccessful()){
                    Log.d("BannerHome", response.body().getMessage());
                    if (response.body().getData().isEmpty()){
                        cardBanner.setVisibility(View.GONE);
                    } else {
                        simmerbanner.stopShimmerAnimation();
                        simmerbanner.setVisibility(View.GONE);
                        banner.setVisibility(View.VISIBLE);
                        banner.startAutoScroll();
                        banner.setInterval(3000);
                        banner.setCycle(true);
                        banner.setStopScrollWhenTouch(true);
                        bannerFitur = new BannerFitur(response.body().getData(), context, new BannerFitur.OnItemClickListener() {
                            @Override
                            public void onItemClick(final BannerModel item) {
                                // A banner tap only logs the photo value.
                                Log.d("KlikSlider", String.valueOf(item.getFoto()));
                            }
                        });
                        banner.setAdapter(bannerFitur);
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerResponseJson> call, Throwable t) {
                Log.e("BannerHome", t.getMessage());
            }
        });
    }

    /**
     * Removing first keeps at most one pending runnable, so repeated onResume calls never start
     * parallel polling loops.
     */
    private void startOrderAutoRefresh() {
        refreshHandler.removeCallbacks(orderRefreshRunnable);
        refreshHandler.postDelayed(orderRefreshRunnable, ORDER_REFRESH_INTERVAL_MS);
    }

    private void stopOrderAutoRefresh() {
        refreshHandler.removeCallbacks(orderRefreshRunnable);
    }

    /**
     * The flag prevents a second registration of the same receiver; without a context, nothing is
     * registered and the flag stays false.
     */
    private void registerChatReceiverIfNeeded() {
        if (isChatReceiverRegistered) {
            return;
        }
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, new IntentFilter("Chat"));
        isChatReceiverRegistered = true;
    }

    /**
     * Called from both onPause and onDestroy; the flag makes the second call a no-op.
     */
    private void unregisterChatReceiverIfNeeded() {
        if (!isChatReceiverRegistered) {
            return;
        }
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
        isChatReceiverRegistered = false;
    }

    /**
     * withLoading decides whether the shimmer is shown here and hidden again in the callback.
     * Returns without a request when there is no context, a load is already running or no user is
     * logged in.
     */
    private void getdata(boolean withLoading) {
        if (context == null || isLoadingHomeData) {
            return;
        }
        User user = BaseApp.getInstance(context).getLoginUser();
        if (user == null) {
            return;
        }
        if (withLoading) {
            shimmershow();
        }
        isLoadingHomeData = true;

        // The adapter holds this same list object. It must be cleared and refilled in place, never
        // reassigned, or the adapter would keep showing the old list. It is cleared only when a
        // successful answer refills it, so the shown orders stay while a load runs or fails.
        if(order == null){
            order = new ArrayList<>();
        }

        // Today's date in yyyy-MM-dd form is sent as the day for the daily totals.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);

        // The service authenticates with the stored phone number and password.
        MerchantService services = ServiceGenerator.createService(MerchantService.class, user.getNoTelepon(), user.getPassword());
        HomeRequestJson data = new HomeRequestJson();
        data.setNotelepon(user.getNoTelepon());
        data.setIdmerchant(user.getId_merchant());
        data.setIdmitra(user.getId());
        data.setDay(formattedDate);
        services.home(data).enqueue(new Callback<HomeResponseJson>() {
            @Override
            public void onResponse(Call<HomeResponseJson> call, Response<HomeResponseJson> response) {
                // Cleared before any branch runs, so the next poll or event can start a load
                // whatever the answer was.
                isLoadingHomeData = false;
                if(response.isSuccessful()){
                    Log.d("FragmentHome", response.body().getMessage());
                    // Compared with "success" ignoring case; any other message in a successful
                    // HTTP answer takes the logout branch below.
                    if (Objects.requireNonNull(response.body()).getMessage().equalsIgnoreCase("success")) {

                        sp.updateCurrency(response.body().getCurrency());
                        sp.updateabout(response.body().getAboutus());
                        sp.updateemail(response.body().getEmail());
                        sp.updatephone(response.body().getPhone());
                        sp.updateweb(response.body().getWebsite());
                        sp.updatecurrencytext(response.body().getCurrencytext());
                        sp.updatemode(response.body().getMode());

                        namaowner.setText(user.getNamamitra());
                        namamerchant.setText(user.getNamamerchant());
                        if (!hasLoadedBanner) {
                            getbanner(user.getIdfitur());
                            hasLoadedBanner = true;
                        }
                        datakategori = response.body().getKategori();
                        // Uses the first category, so the answer must carry at least one.
                        kategori.setText(datakategori.get(0).getNama());

                        //order harian
                        Log.d("CekOrderHarian", response.body().getDailytrx());
                        // The daily count is shown followed by " Orderan", and the daily amount is
                        // formatted as currency into harian.
                        txttotal.setText(response.body().getDailytrx() + " Orderan");
                        Utility.currencyTXT(harian, response.body().getDaily(),context);
                        // The only place the list is emptied, right before it is refilled from
                        // this answer; a missing data field leaves it empty.
                        order.clear();
                        if (response.body().getData() != null) {
                            order.addAll(response.body().getData());
                        }
                        if (withLoading) {
                            shimmertutup();
                        }
                        // The adapter is built once over the order list; later loads refill that
                        // same list and only notify.
                        if (orderitem == null) {
                            orderitem = new OrderItem(context, order, R.layout.item_order);
                            orderanmasuk.setAdapter(orderitem);
                        } else {
                            orderitem.notifyDataSetChanged();
                        }

                        // An empty list shows the no-data panel instead of the recycler.
                        if (order.isEmpty()) {
                            orderanmasuk.setVisibility(View.GONE);
                            rlnodata.setVisibility(View.VISIBLE);
                        }else{
                            orderanmasuk.setVisibility(View.VISIBLE);
                            rlnodata.setVisibility(View.GONE);
                        }

                        // Takes the first user in the answer; only a status of "1" puts the switch
                        // on, and any other value puts it off.
                        User datauser = response.body().getUser().get(0);
                        status = datauser.getStatus_merchant();
                        applyOnOffState("1".equals(datauser.getStatus_merchant()));

                        saveUser(datauser);

                        //save saldo
                        Activity activity = getActivity();
                        if (activity != null) {
                            Realm realm = BaseApp.getInstance(activity).getRealmInstance();
                            User loginUser = BaseApp.getInstance(activity).getLoginUser();
                            realm.beginTransaction();
                            // The balance arrives as a string and is parsed as a long; a
                            // non-numeric value throws NumberFormatException here.
                            loginUser.setWalletSaldo(Long.parseLong(response.body().getSaldo()));
                            realm.commitTransaction();
                        }
                    } else {
                        // Logout: deletes every stored User, clears the login user, starts
                        // IntroActivity in a fresh task and finishes the host activity.
                        Realm realm = BaseApp.getInstance(context).getRealmInstance();
                        realm.beginTransaction();
                        realm.delete(User.class);
                        realm.commitTransaction();
                        BaseApp.getInstance(context).setLoginUser(null);
                        startActivity(new Intent(context, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        requireActivity().finish();
                    }

                } else if (withLoading) {
                    shimmertutup();
                }
            }

            @Override
            public void onFailure(Call<HomeResponseJson> call, Throwable t) {
                // On a network failure the orders already shown stay, and the next poll tries
                // again.
                isLoadingHomeData = false;
                Log.e("FragmentHome", t.getMessage());
                if (withLoading) {
                    shimmertutup();
                }
            }
        });
    }

    /**
     * Returns early when the switch already shows the wanted state, so no redundant change is
     * made. Otherwise the flag stays raised for the whole setChecked call, so the listener ignores
     * that change.
     */
    private void applyOnOffState(boolean isOn) {
        if (onoff == null) {
            return;
        }
        if (onoff.isChecked() == isOn) {
            return;
        }
        isApplyingOnOffState = true;
        // With its effect on, the switch changes and reports only when its animation ends, after
        // the flag is lowered; without it, it changes at once.
        onoff.setEnableEffect(false);
        onoff.setChecked(isOn);
        onoff.setEnableEffect(true);
        isApplyingOnOffState = false;
    }
    /**
     * Sends turn "1" with the merchant id and token. On a "success" reply, it stores the returned
     * status and sets the switch on, which does nothing if the user's tap already turned it on. On
     * failure nothing happens, so the switch keeps the user's position until the next home answer
     * sets it from the server status.
     */
    private void getturnon(){
        User user = BaseApp.getInstance(context).getLoginUser();
        if (user == null) {
            return;
        }
        MerchantService userService = ServiceGenerator.createService(MerchantService.class, user.getNoTelepon(), user.getPassword());
        GetOnRequestJson getOnRequestJson = new GetOnRequestJson();
        getOnRequestJson.setId(user.getId_merchant());
        getOnRequestJson.setToken(user.getToken_merchant());
        getOnRequestJson.setTurn("1");
        userService.turnon(getOnRequestJson).enqueue(new Callback<ResponseJson>() {
            @Override
            public void onResponse(Call<ResponseJson> call, Response<ResponseJson> response) {
                if (response.isSuccessful()){
                    if (Objects.requireNonNull(response.body()).getMessage().equals("success")) {
                        status = response.body().getData();
                        applyOnOffState(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseJson> call, Throwable t) {

            }
        });
    }
    /**
     * The same as getturnon, with turn "2", through the same turnon endpoint; a success reply sets
     * the switch off.
     */
    private void getturnoff(){
        User user = BaseApp.getInstance(context).getLoginUser();
        if (user == null) {
            return;
        }
        MerchantService userService = ServiceGenerator.createService(MerchantService.class, user.getNoTelepon(), user.getPassword());
        GetOnRequestJson getOnRequestJson = new GetOnRequestJson();
        getOnRequestJson.setId(user.getId_merchant());
        getOnRequestJson.setToken(user.getToken_merchant());
        getOnRequestJson.setTurn("2");
        userService.turnon(getOnRequestJson).enqueue(new Callback<ResponseJson>() {
            @Override
            public void onResponse(Call<ResponseJson> call, Response<ResponseJson> response) {
                if (response.isSuccessful()){
                    if (Objects.requireNonNull(response.body()).getMessage().equals("success")) {
                        status = response.body().getData();
                        applyOnOffState(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseJson> call, Throwable t) {

            }
        });
    }

    /**
     * Replaces every stored User with the given one in the default Realm and closes that instance.
     * The login user is then set to the object passed in, not to the copy Realm keeps.
     */
    private void saveUser(User user) {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        mRealm.delete(User.class);
        mRealm.copyToRealm(user);
        mRealm.commitTransaction();
        mRealm.close();
        BaseApp.getInstance(context).setLoginUser(user);
    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop; as a sticky subscriber, it also gets the
        // last DriverResponse posted sticky when it registers.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DriverResponse event) {
        Log.e("IN PROGRESS", event.getResponse());

        // Only responses "2", "3", "4" and "5" trigger a silent reload; any other value is only
        // logged.
        if (event.getResponse().equals("2") ||
                event.getResponse().equals("3") ||
                event.getResponse().equals("4") ||
                event.getResponse().equals("5")) {
            getdata(false);
        }
    }

    @Override
    public void onResume() {
        // Reloads at once, starts the 5-second poll and listens for chat broadcasts, all undone in
        // onPause.
        super.onResume();
        getdata(false);
        startOrderAutoRefresh();
        registerChatReceiverIfNeeded();
    }

    @Override
    public void onPause() {
        stopOrderAutoRefresh();
        unregisterChatReceiverIfNeeded();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stops polling again, though onPause has already done so, and drops EventBus after
        // super.onStop.
        stopOrderAutoRefresh();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Repeats both stops; the flag and removeCallbacks make the repeat harmless.
        stopOrderAutoRefresh();
        unregisterChatReceiverIfNeeded();
        super.onDestroy();
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // Only logs when the device goes from unsubscribed to subscribed; the id itself is sent by
        // the delayed task in onCreateView.
        if (!stateChanges.getFrom().isSubscribed() &&
                stateChanges.getTo().isSubscribed()) {
            stateChanges.getTo().getUserId();
            Log.d("Cekuserid", "You've successfully subscribed to push notifications!");
        }
        Log.i("Debug", "onOSSubscriptionChanged: " + stateChanges);
    }


    /**
     * Any "Chat" local broadcast triggers a silent reload; the intent's contents are not read.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getdata(false);
        }
    };

    /**
     * Update token OS ke db
     */
    private void UpdateOSToken(String token){
        // Skipped when no user is logged in. The id is sent with the merchant id, and the reply is
        // only logged, so a failed update is not retried here.
        User user = BaseApp.getInstance(context).getLoginUser();
        if (user == null) {
            return;
        }
        MerchantService userService = ServiceGenerator.createService(MerchantService.class, user.getNoTelepon(), user.getPassword());
        UpdateTokenRequest data = new UpdateTokenRequest();
        data.setId(user.getId_merchant());
        data.setToken(token);
        userService.updateostoken(data).enqueue(new Callback<UpdateTokenResponse>() {
            @Override
            public void onResponse(Call<UpdateTokenResponse> call, Response<UpdateTokenResponse> response) {
                if (response.isSuccessful()){
                    Log.d("UpdateOSToken", response.body().getMessage() + "," + token);
                }
            }

            @Override
            public void onFailure(Call<UpdateTokenResponse> call, Throwable t) {
                Log.e("UpdateOSToken", t.getMessage());
            }
        });
    }

}
