/*
 * Sends a customer's service rating, with up to four photos, to one of two comment endpoints as an
 * asynchronous multipart POST. submitCommentsGoods first builds signed headers from the non-null
 * text fields. It then wraps every field as a form part, and picks the CommentService overload
 * whose number of photo parts matches the list size. The result goes to the shared BaseNetwork
 * success and failure handlers. The inherited reftrofit field is the only shared state:
 * initRetrofit must have set it before a submit, since the submit calls create on it.
 */
package com.jalvano.chebaoapp.network;

import android.content.Context;

import com.jalvano.chebaoapp.config.NetworkConfig;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.APIAuthorizationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class CommentNetwork extends BaseNetwork {

    private static final String kSubmitCommentsOrder = "v1/package-order/comment"; //套餐
    private final static String kSubmitCommentsGoods = "v1/order/comment"; //单品

    /**
     * Only forwards the context to BaseNetwork. Whatever setup the base class does with it is not
     * visible here.
     */
    public CommentNetwork(Context context) {
        super(context);
    }

    /**
     * Builds a dedicated client for this class, so its timeouts apply only to comment uploads and
     * not to other network classes.
     */
    @Override
    public void initRetrofit() {
        // NetworkConfig.kNetworkTimeout is read in minutes here, so a value of 2 gives two-minute
        // read, connect and write limits. The write limit matters most, because photo files are
        // streamed in the request body.
        OkHttpClient okClient = new OkHttpClient.Builder().readTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .connectTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .writeTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .build();

        // No converter factory is added, so every call can only return a raw ResponseBody. Parsing
        // is left to BaseNetwork's handlers.
        reftrofit = new Retrofit.Builder()
                .baseUrl("https://api.autoservice.example")
                .client(okClient)
                .build();
    }

    /**
     * 提交服务评价
     * @param type 类型 ("0" - 套餐, 其他 - 单品)
     * @param orderNumber 订单号
     * @param goodsSkuId 商品ID
     * @param overallScore 服务总体评分
     * @param attitudeScore 服务态度评分
     * @param efficiencyScore 服务效率评分
     * @param qualityScore 服务质量评分
     * @param priceScore 服务价格评分
     * @param content 服务评价
     * @param imgs 评价图片
     * @param contact 回调
     */
    public void submitCommentsGoods(String type, String orderNumber, String goodsSkuId,
                                    String overallScore, String attitudeScore, String efficiencyScore,
                                    String qualityScore, String priceScore, String content,
                                    ArrayList<String> imgs,
                                    final BaseNetworkContact contact) {

        // This map only feeds the signature. The request body is built separately from the
        // RequestBody parts below, so a field skipped here for being null is still handled by its
        // own part.
        ParamsMap params = new ParamsMap();
        if (orderNumber != null) {
            params.put2("order_number", orderNumber);
        }
        if (goodsSkuId != null) {
            params.put2("goods_sku_id", goodsSkuId);
        }
        if (overallScore != null) {
            params.put2("overall_score", overallScore);
        }
        if (attitudeScore != null) {
            params.put2("attitude_score", attitudeScore);
        }
        if (efficiencyScore != null) {
            params.put2("efficiency_score", efficiencyScore);
        }
        if (qualityScore != null) {
            params.put2("quality_score", qualityScore);
        }
        if (priceScore != null) {
            params.put2("price_score", priceScore);
        }
        if (content != null) {
            params.put2("content", content);
        }

        // Produces the header map sent through @HeaderMap. The method string and path passed here
        // must match the endpoint actually called, which the same type check below guarantees.
        // type must be non-null, because equals is called on it here and in every branch.
        ParamsMap headDic = APIAuthorizationUtil.getAuthorDefaultParamsV2("POST",
                type.equals("0") ? kSubmitCommentsOrder : kSubmitCommentsGoods, null, params);

        // Each text field becomes its own part with content type multipart/form-data. The part
        // names come from the @Part annotations in CommentService, not from this code.
        RequestBody orderNumberBody = RequestBody.create(MediaType.parse("multipart/form-data"), orderNumber);
        RequestBody goodsSkuIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), goodsSkuId);
        RequestBody overallScoreBody = RequestBody.create(MediaType.parse("multipart/form-data"), overallScore);
        RequestBody attitudeScoreBody = RequestBody.create(MediaType.parse("multipart/form-data"), attitudeScore);
        RequestBody efficiencyScoreBody = RequestBody.create(MediaType.parse("multipart/form-data"), efficiencyScore);
        RequestBody qualityScoreBody = RequestBody.create(MediaType.parse("multipart/form-data"), qualityScore);
        RequestBody priceScoreBody = RequestBody.create(MediaType.parse("multipart/form-data"), priceScore);
        RequestBody contentBody = RequestBody.create(MediaType.parse("multipart/form-data"), content);

        // Retrofit builds a proxy for the interface on each submit. The proxy validates the
        // annotated methods when they are first invoked, not at this line.
        CommentService service = reftrofit.create(CommentService.class);

        // Starts as null, but every switch branch, including default, assigns it, so enqueue below
        // always has a call.
        Call<ResponseBody> call = null;
        //这里设置最多4张图
        int imgCounts = imgs != null && imgs.size() > 0 ? imgs.size() : 0;
        // Each fixed number of photos needs its own interface overload, because every method has a
        // fixed list of @Part parameters. The count therefore selects which pair of overloads to
        // call.
        switch (imgCounts) {
            case 1:
            {
                // The list entry is treated as a file system path. The File body reads the content
                // only when OkHttp writes the request, not at this line.
                File file01 = new File(imgs.get(0));
                RequestBody fileBody01 = RequestBody.create(MediaType.parse("multipart/form-data"), file01);
                // The form field name carries the slot index 1 to 4. The uploaded file name is the
                // last segment of the path, so "/a/b/p.jpg" is sent as "p.jpg".
                MultipartBody.Part img01 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_1]", file01.getName(), fileBody01);
                // "0" sends to the order endpoint and any other string to the goods endpoint. The
                // same choice was made when signing, so headers and target agree.
                call = type.equals("0") ?
                        service.uploadPicOrder(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01) :
                        service.uploadPicGoods(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01);
            }
                break;
            // Same as one photo plus a second part: list index 1 maps to slot image_url_2, keeping
            // the slot numbers one above the list indices.
            case 2:
            {
                File file01 = new File(imgs.get(0));
                RequestBody fileBody01 = RequestBody.create(MediaType.parse("multipart/form-data"), file01);
                MultipartBody.Part img01 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_1]", file01.getName(), fileBody01);

                File file02 = new File(imgs.get(1));
                RequestBody fileBody02 = RequestBody.create(MediaType.parse("multipart/form-data"), file02);
                MultipartBody.Part img02 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_2]", file02.getName(), fileBody02);

                // Chooses between the two-photo overloads of the two endpoints, in the same way as
                // the single-photo case.
                call = type.equals("0") ?
                        service.uploadPicOrder(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01, img02) :
                        service.uploadPicGoods(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01, img02);
            }
                break;
            // Three photos fill slots 1 to 3 from list indices 0 to 2, and the three-file
            // overloads are called.
            case 3:
            {
                File file01 = new File(imgs.get(0));
                RequestBody fileBody01 = RequestBody.create(MediaType.parse("multipart/form-data"), file01);
                MultipartBody.Part img01 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_1]", file01.getName(), fileBody01);

                File file02 = new File(imgs.get(1));
                RequestBody fileBody02 = RequestBody.create(MediaType.parse("multipart/form-data"), file02);
                MultipartBody.Part img02 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_2]", file02.getName(), fileBody02);

                File file03 = new File(imgs.get(2));
                RequestBody fileBody03 = RequestBody.create(MediaType.parse("multipart/form-data"), file03);
                MultipartBody.Part img03 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_3]", file03.getName(), fileBody03);

                // Chooses between the three-file overloads, again keyed on whether type is "0".
                call = type.equals("0") ?
                        service.uploadPicOrder(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01, img02, img03) :
                        service.uploadPicGoods(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01, img02, img03);
            }
                break;
            // Four photos fill every slot. This is the largest count that has a matching overload.
            case 4:
            {
                File file01 = new File(imgs.get(0));
                RequestBody fileBody01 = RequestBody.create(MediaType.parse("multipart/form-data"), file01);
                MultipartBody.Part img01 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_1]", file01.getName(), fileBody01);

                File file02 = new File(imgs.get(1));
                RequestBody fileBody02 = RequestBody.create(MediaType.parse("multipart/form-data"), file02);
                MultipartBody.Part img02 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_2]", file02.getName(), fileBody02);

                File file03 = new File(imgs.get(2));
                RequestBody fileBody03 = RequestBody.create(MediaType.parse("multipart/form-data"), file03);
                MultipartBody.Part img03 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_3]", file03.getName(), fileBody03);

                File file04 = new File(imgs.get(3));
                RequestBody fileBody04 = RequestBody.create(MediaType.parse("multipart/form-data"), file04);
                MultipartBody.Part img04 = MultipartBody.Part.createFormData("OrderGoodsCommentImage[image_url_4]", file04.getName(), fileBody04);

                // Chooses between the four-file overloads, again keyed on whether type is "0".
                call = type.equals("0") ?
                        service.uploadPicOrder(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01, img02, img03, img04) :
                        service.uploadPicGoods(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody, img01, img02, img03, img04);
            }
                break;
            // Reached for zero photos and also for counts above four: a list of five paths gets
            // here, and no photo part is attached at all.
            default:
                call = type.equals("0") ?
                        service.uploadPicOrder(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody) :
                        service.uploadPicGoods(headDic, orderNumberBody, goodsSkuIdBody, overallScoreBody,
                                attitudeScoreBody, efficiencyScoreBody, qualityScoreBody, priceScoreBody,
                                contentBody);
                break;
        }
        // enqueue runs the request off the calling thread and returns at once. On Android,
        // Retrofit's default executor delivers the callbacks on the main thread.
        call.enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit calls onResponse for any HTTP status, including 4xx and 5xx. So
                        // the static handler has to tell server errors apart from success using
                        // the response itself.
                        BaseNetwork.handleSuccessResponse(call, response, contact);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Only reached when no HTTP response arrives, for example on a connection
                        // failure, timeout, I/O error while writing a photo, or cancellation.
                        handleFailResponse(call, t, contact);
                    }
                }
        );
    }

    /**
     * Ten declarations, five per endpoint, differing only in taking zero to four file parts.
     * Keeping the text part names identical across all of them means every overload sends the same
     * form fields.
     */
    public interface CommentService {

        /**
         * Order-endpoint variant with text parts only, used by the default branch.
         */
        @Multipart
        @POST(kSubmitCommentsOrder)
        Call<ResponseBody> uploadPicOrder(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content);

        /**
         * Goods-endpoint variant with text parts only, also used by the default branch when type
         * is not "0".
         */
        @Multipart
        @POST(kSubmitCommentsGoods)
        Call<ResponseBody> uploadPicGoods(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content);

        @Multipart
        @POST(kSubmitCommentsOrder)
        Call<ResponseBody> uploadPicOrder(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1);

        /**
         * Goods-endpoint counterpart of the single-photo method, called from case 1 when type is
         * not "0".
         */
        @Multipart
        @POST(kSubmitCommentsGoods)
        Call<ResponseBody> uploadPicGoods(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1);

        /**
         * Order endpoint with two photo parts. The parts are written in parameter order, so file1
         * precedes file2 in the body.
         */
        @Multipart
        @POST(kSubmitCommentsOrder)
        Call<ResponseBody> uploadPicOrder(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1,
                                          @Part MultipartBody.Part file2);

        /**
         * Goods endpoint with two photo parts, called from case 2 when type is not "0".
         */
        @Multipart
        @POST(kSubmitCommentsGoods)
        Call<ResponseBody> uploadPicGoods(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1,
                                          @Part MultipartBody.Part file2);

        /**
         * Order endpoint with three photo parts, used by case 3.
         */
        @Multipart
        @POST(kSubmitCommentsOrder)
        Call<ResponseBody> uploadPicOrder(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1,
                                          @Part MultipartBody.Part file2,
                                          @Part MultipartBody.Part file3);

        /**
         * Goods endpoint with three photo parts, used by case 3 when type is not "0".
         */
        @Multipart
        @POST(kSubmitCommentsGoods)
        Call<ResponseBody> uploadPicGoods(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1,
                                          @Part MultipartBody.Part file2,
                                          @Part MultipartBody.Part file3);

        /**
         * Order endpoint with four photo parts, the largest variant. Supporting a fifth photo
         * would need a new overload here and a new case in the switch.
         */
        @Multipart
        @POST(kSubmitCommentsOrder)
        Call<ResponseBody> uploadPicOrder(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1,
                                          @Part MultipartBody.Part file2,
                                          @Part MultipartBody.Part file3,
                                          @Part MultipartBody.Part file4);

        /**
         * Goods endpoint with four photo parts, used by case 4 when type is not "0".
         */
        @Multipart
        @POST(kSubmitCommentsGoods)
        Call<ResponseBody> uploadPicGoods(@HeaderMap ParamsMap headers,
                                          @Part("order_number") RequestBody orderNumber,
                                          @Part("goods_sku_id") RequestBody goodsSkuId,
                                          @Part("overall_score") RequestBody overallScore,
                                          @Part("attitude_score") RequestBody attitudeScore,
                                          @Part("efficiency_score") RequestBody efficiencyScore,
                                          @Part("quality_score") RequestBody qualityScore,
                                          @Part("price_score") RequestBody priceScore,
                                          @Part("content") RequestBody content,
                                          @Part MultipartBody.Part file1,
                                          @Part MultipartBody.Part file2,
                                          @Part MultipartBody.Part file3,
                                          @Part MultipartBody.Part file4);
    }
}
