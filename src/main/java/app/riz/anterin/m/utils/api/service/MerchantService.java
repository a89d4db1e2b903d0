package app.riz.anterin.m.utils.api.service;

import app.riz.anterin.m.json.BannerRequestJson;
import app.riz.anterin.m.json.BannerResponseJson;
import app.riz.anterin.m.json.ChatRequestJson;
import app.riz.anterin.m.json.ChatResponseJson;
import app.riz.anterin.m.json.DeleteAdminChatRequestJson;
import app.riz.anterin.m.json.DetailRequestJson;
import app.riz.anterin.m.json.DetailTransResponseJson;
import app.riz.anterin.m.json.FcmResponse;
import app.riz.anterin.m.json.GetOnRequestJson;
import app.riz.anterin.m.json.HomeRequestJson;
import app.riz.anterin.m.json.HomeResponseJson;
import app.riz.anterin.m.json.InboxRequestJson;
import app.riz.anterin.m.json.InboxResponseJson;
import app.riz.anterin.m.json.ResponseJson;
import app.riz.anterin.m.json.SendFcmRequest;
import app.riz.anterin.m.json.UpdateTokenRequest;
import app.riz.anterin.m.json.UpdateTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MerchantService {

    @POST("merchant/home")
    Call<HomeResponseJson> home(@Body HomeRequestJson param);

    @POST("merchant/bannerfitur")
    Call<BannerResponseJson> bannerfitur(@Body BannerRequestJson param);

    @POST("merchant/turnon")
    Call<ResponseJson> turnon(@Body GetOnRequestJson param);

    @POST("merchant/updateostoken")
    Call<UpdateTokenResponse> updateostoken(@Body UpdateTokenRequest param);

    @POST("merchant/inbox")
    Call<InboxResponseJson> inbox(@Body InboxRequestJson param);

    @POST("merchant/hapus_admin_chat")
    Call<ResponseJson> hapusAdminChat(@Body DeleteAdminChatRequestJson param);

    /**
     * GetChat and KirimChat take the same request type and give the same response type, so the
     * fields a ChatRequestJson carries serve both reading and sending.
     */
    @POST("merchant/getchat")
    Call<ChatResponseJson> GetChat(@Body ChatRequestJson param);

    @POST("merchant/kirimchat")
    Call<ChatResponseJson> KirimChat(@Body ChatRequestJson param);

    @POST("merchant/chatnotif")
    Call<FcmResponse> chatnotif(@Body SendFcmRequest param);

    @POST("merchant/detail_transaksi")
    Call<DetailTransResponseJson> detailtransaksi(@Body DetailRequestJson param);
}
