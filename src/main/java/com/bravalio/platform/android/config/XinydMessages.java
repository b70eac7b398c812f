/*
 * Builds a fixed table of user-facing texts in several languages, filled once when the class is
 * initialized. The outer map is keyed by a language_COUNTRY tag such as "zh_CN", and each value is
 * an inner map from a message key such as "loading" to the text for that language. The static
 * block fills one inner HashMap at a time and then registers it under its tag; the English map is
 * registered twice, as "en_EN" and as "en_US". No code here chooses a language or falls back to
 * another one, so a tag or key that was never put comes back as null from HashMap.get. The inner
 * maps do not share one key set: some keys exist in every language, others in only a few.
 */
package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * Has no constructor, no methods and no instance state; everything lives in the static field
 * below. That field is not a compile-time constant, so the first read of XinydMessages.messages
 * makes the JVM initialize the class and run the static block to completion before the read
 * returns. Class initialization also makes the finished maps visible to the thread that triggered
 * it and to threads that read the field afterwards. The block runs once per class loader, so in
 * the usual single-loader case the table is built one time per process.
 */
public class XinydMessages {
	/**
	 * Outer table from language tag to that language's key-to-text map; after the static block it
	 * holds 15 tags backed by 14 distinct inner maps. final fixes only the reference: put and
	 * remove still work on the outer map and on every inner map, and HashMap does no locking, so
	 * writes after initialization that can overlap reads on other threads need their own
	 * coordination. Lookups are exact and case-sensitive: get("ja_JP") finds the Japanese map,
	 * while get("ja_jp") or get("en_GB") returns null, and calling get on that null throws
	 * NullPointerException. Iteration order at both levels is HashMap's, not the order of the
	 * puts.
	 */
	public static final HashMap<String, HashMap<String, String>> messages = new HashMap<>();
	static {
		// Simplified-Chinese texts, registered under "zh_CN" once this group is filled; 57 keys in
		// all. It carries the 30 keys that open every group in this block plus most interface
		// keys, but it has no document_connect_us, document_thank_textview or
		// grand_chat_back_to_original, so those keys look up as null for this tag.
		HashMap<String, String> zh_CN = new HashMap<>();
		// The 30 puts from here down to vk_api_low use the same keys at the top of each of the 14
		// language groups, so these are the keys a lookup can count on for any registered tag. A
		// new key keeps that property only if it is put into every group; a key put into only some
		// groups yields null for the others.
		zh_CN.put("no_login_mode", "初始化登录模式未填写正确");
		zh_CN.put("get_game_package_info_fail", "获取游戏包信息失败");
		zh_CN.put("unknown_error", "网络异常");
		zh_CN.put("loading", "加载中...");
		zh_CN.put("google_play_connect_failed", "请确保手机已安装googleplay服务并且已升级到最新版或者检查googleplay已设置正确的账号");
		// The keys from iabhelper_is_null to google_consume_null hold one text per failure step of
		// an in-app purchase; this class only stores them and does not decide which one applies.
		// Each is a separate put per language, so rewording find_old_order, for example, means
		// editing 14 puts, one per inner map. en_US follows en_EN without an edit of its own,
		// because both tags point at the same map.
		zh_CN.put("iabhelper_is_null", "googleplay连接失败，请重启应用，再尝试购买");
		zh_CN.put("queryInventory_failed", "googleplay查询商品信息失败");
		zh_CN.put("find_old_order", "查询到重复订单，请联系我们");
		zh_CN.put("google_purchase_failed", "购买失败，请联系我们");
		zh_CN.put("google_purchase_is_null", "由于未知原因，导致购买商品信息为空，请联系我们");
		zh_CN.put("google_consume_failed", "消耗商品失败，请联系我们");
		zh_CN.put("google_consume_null", "由于未知原因，导致消耗商品信息为空，请联系我们");
		zh_CN.put("current_user_is_null", "用户尚未登录");
		zh_CN.put("fb_user_id_is_null", "无法获取facebook用户ID");
		// The cut_* keys and the three image keys after them are short button and label texts,
		// unlike the sentence-length messages around them. The reset label cut_reduction is not in
		// this run; it is put further down, and only in the zh_CN, en_EN, fr_FR and de_DE groups,
		// so it is null for the other ten maps.
		zh_CN.put("cut_cancel", "取消");
		zh_CN.put("cut_save", "保存");
		zh_CN.put("cut_rotate", "旋转");
		zh_CN.put("upload_image", "上传图片");
		zh_CN.put("original_image", "原图");
		zh_CN.put("send_image", "发送");
		zh_CN.put("sdk_int_low", "系统版本过低，无法启动");
		zh_CN.put("login_account_not_empty", "登录账号不可为空");
		zh_CN.put("login_pw_not_empty", "登录密码不可为空");
		zh_CN.put("login_account_invalid", "登录账号无效，请重新输入");
		zh_CN.put("login_pw_invalid", "登录密码无效，请重新输入");
		// The 6~15 bounds in these two texts are plain characters; nothing in this class checks a
		// length. If the account or password length rule changes, the text has to be edited in all
		// 14 groups by hand, because each group spells the range in its own wording.
		zh_CN.put("login_account_size_invalid", "登录账号无效，字数在6~15以内");
		zh_CN.put("login_pw_size_invalid", "登录密码无效，字数在6~15以内");
		// The Android release numbers in line_api_low, twitter_api_low and vk_api_low are typed
		// into each text; no code here reads the running system version, so the numbers shown stay
		// as written whatever device the texts appear on.
		zh_CN.put("line_api_low", "系统版本过低，请升级至android 4.2以上版本");
		zh_CN.put("twitter_api_low", "系统版本过低，请升级至android 4.0以上版本");
		zh_CN.put("vk_api_low", "系统版本过低，请升级至android 4.1以上版本");

		// Second run of keys in this group: help-document screen texts, upload limits, download
		// results, legal labels and confirmation texts. Unlike the first 30 keys, this run differs
		// in size and key set from one language to the next, and a key missing from a group gives
		// null for that tag.
		zh_CN.put("document_search_hint", "请说明您遇到的问题");
		zh_CN.put("document_choose_textview", "请问文章是否对您有帮助？");
		zh_CN.put("document_choose_btn_yes", "是");
		zh_CN.put("document_choose_btn_no", "否");
		zh_CN.put("document_search", "搜索");
		// The 4 MB figure appears in upload_msg, both grand_upload_msg keys and, where present,
		// upload_image_size_limit, while upload_image_max_limit states 20 MB. Both figures are
		// only text here; if either limit moves, every group that carries those keys has to be
		// edited.
		zh_CN.put("upload_msg", "只可發送小於4m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：examplegame");
		// In this group the two compression notices grand_upload_msg and
		// grand_upload_msg_to_photo_wall hold the same text. In each other group that puts both
		// keys, grand_upload_msg is the longer one, adding a sentence about reaching staff for
		// higher quality uploads, so the two keys are not interchangeable there.
		zh_CN.put("grand_upload_msg", "您的照片已上传成功，但照片大小超过4MB，我们对照片尺寸进行了压缩以符合上传标准，给您带来的不便，敬请谅解。");
		zh_CN.put("grand_upload_msg_to_photo_wall", "您的照片已上传成功，但照片大小超过4MB，我们对照片尺寸进行了压缩以符合上传标准，给您带来的不便，敬请谅解。");
		zh_CN.put("upload_video_limit", "上传视频不可超过15秒");
		// help_system_title is put in every group except th_TH, so a lookup of this key under
		// "th_TH" returns null.
		zh_CN.put("help_system_title", "帮助");
		// grand_document_search_hint is missing only from th_TH; grand_document_no_search_result
		// is missing from both th_TH and ar_SA, so ar_SA has the search hint but no empty-result
		// text.
		zh_CN.put("grand_document_search_hint", "点击输入搜索内容");
		zh_CN.put("grand_document_no_search_result", "暂无相关搜索内容");
		zh_CN.put("document_search_title", "搜索问题");
		// Two pairs of answer texts coexist: document_choose_btn_yes and document_choose_btn_no
		// are plain yes and no, while this grand_ pair carries resolved and unresolved labels.
		// They are separate keys, so changing one pair leaves the other as it is.
		zh_CN.put("document_access_choose_btn_grand_yes", "已解決");
		zh_CN.put("document_access_choose_btn_grand_no", "未解决");
		// The span in square brackets is stored as ordinary characters; this class does no parsing
		// or substitution on it. Every one of the 14 groups keeps exactly one bracketed span in
		// its document_feedback_result text.
		zh_CN.put("document_feedback_result", "您的评价已提交。若以上内容对您没有帮助，请[联系客服]。");
		// upload_image_size_limit is put only in the zh_CN, zh_TW, en_EN, fr_FR and de_DE groups;
		// it states the 4 MB figure, distinct from the 20 MB figure in upload_image_max_limit,
		// which every group has.
		zh_CN.put("upload_image_size_limit", "该图片过大，无法发送");
		zh_CN.put("cut_reduction", "重置");
		// download_complete and download_failed exist only in the zh_CN, zh_TW, en_EN, fr_FR,
		// de_DE and ru_RU groups; the other eight maps return null for them.
		zh_CN.put("download_complete", "下载成功");
		zh_CN.put("download_failed", "下载失败");
		zh_CN.put("terms_of_service", "服务条款");
		zh_CN.put("privacy_policy", "隐私政策");
		zh_CN.put("accept", "同意");
		// purchase_cancel is put in only three groups, zh_CN, zh_TW and en_EN, and so answers for
		// four tags counting en_US; every other tag gets null for it.
		zh_CN.put("purchase_cancel", "购买已取消并且未收取费用。请稍后尝试。");
		zh_CN.put("confirm", "确认");

		// web_pay_activity_title is put in every group except zh_TW.
		zh_CN.put("web_pay_activity_title", "订单确认");

		// upload_image_max_limit is the last put in every one of the 14 groups and is present in
		// all of them.
		zh_CN.put("upload_image_max_limit", "图片大小超出 20MB 最大限制，请重新选择图片。");

		// The outer map stores the reference, so registering before or after the puts would give
		// the same result. A second put under "zh_CN" anywhere in this block would replace this
		// map in the outer table.
		messages.put("zh_CN", zh_CN);

		// Traditional-Chinese texts, 58 keys. This is the only group with document_coming_soon,
		// and it has no cut_reduction and no web_pay_activity_title, unlike zh_CN.
		HashMap<String, String> zh_TW = new HashMap<>();
		zh_TW.put("no_login_mode", "初始化登入模式填寫不正確");
		zh_TW.put("get_game_package_info_fail", "獲取遊戲包資訊失敗");
		zh_TW.put("unknown_error", "網路異常");
		zh_TW.put("loading", "載入中...");
		zh_TW.put("google_play_connect_failed", "請確保手機已安裝googleplay服務並且已升級到最新版本或者檢查googleplay已設置正確的帳號");
		zh_TW.put("iabhelper_is_null", "googleplay連接失敗，請重啟應用程式，再嘗試購買");
		zh_TW.put("queryInventory_failed", "googleplay查詢商品資訊失敗");
		zh_TW.put("find_old_order", "查詢到重複訂單，請聯絡我們");
		zh_TW.put("google_purchase_failed", "購買失敗，請聯絡我們");
		zh_TW.put("google_purchase_is_null", "由於未知原因，導致購買商品資訊為空，請聯絡我們");
		zh_TW.put("google_consume_failed", "消耗商品失敗，請聯絡我們");
		zh_TW.put("google_consume_null", "由於未知原因，導致消耗商品資訊為空，請聯絡我們");
		zh_TW.put("current_user_is_null", "用戶尚未登入");
		zh_TW.put("fb_user_id_is_null", "無法獲取facebook用戶ID");
		zh_TW.put("cut_cancel", "取消");
		zh_TW.put("cut_save", "保存");
		zh_TW.put("cut_rotate", "旋轉");
		zh_TW.put("upload_image", "上傳圖片");
		zh_TW.put("original_image", "原圖");
		zh_TW.put("send_image", "發送");
		zh_TW.put("sdk_int_low", "系統版本過低，無法啟動");
		zh_TW.put("login_account_not_empty", "登入帳號不可為空");
		zh_TW.put("login_pw_not_empty", "登入密碼不可為空");
		zh_TW.put("login_account_invalid", "登入帳號無效，請重新輸入");
		zh_TW.put("login_pw_invalid", "登入密碼無效，請重新輸入");
		zh_TW.put("login_account_size_invalid", "登入帳號無效，字數在6~15以內");
		zh_TW.put("login_pw_size_invalid", "登入密碼無效，字數在6~15以內");
		zh_TW.put("line_api_low", "系統版本過低，請升級至android 4.2以上版本");
		zh_TW.put("twitter_api_low", "系統版本過低，請升級至android 4.0以上版本");
		zh_TW.put("vk_api_low", "系統版本過低，請升級至android 4.1以上版本");

		// document_connect_us and document_thank_textview are present in the same seven groups:
		// zh_TW, en_EN, es_ES, tr_TR, it_IT, pt_BR and th_TH.
		zh_TW.put("document_connect_us", "聯繫我們");
		// document_coming_soon is put nowhere else, so only the "zh_TW" tag resolves it.
		zh_TW.put("document_coming_soon", "該功能暫未開放");
		zh_TW.put("document_search_hint", "說明您遇到的問題");
		zh_TW.put("document_choose_textview", "請問文章對您是否有幫助？");
		zh_TW.put("document_choose_btn_yes", "是");
		zh_TW.put("document_choose_btn_no", "否");
		zh_TW.put("document_search", "搜尋");
		zh_TW.put("document_thank_textview", "感謝您的反饋！");
		zh_TW.put("upload_msg", "只可發送小於4m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：examplegame");
		zh_TW.put("grand_upload_msg", "照片上傳成功，因照片容量大於4MB，已壓縮照片以符合上傳標準，對此造成的不便，敬請見諒。若您需要上傳畫質更高的照片，請透過以下管道聯絡秘書：秘書LINE：@exampleteam_a、秘書微信：exampleteam_a");
		zh_TW.put("grand_upload_msg_to_photo_wall", "照片上傳成功，因照片容量大於4MB，已壓縮照片以符合上傳標準，對此造成的不便，敬請見諒。");
		zh_TW.put("upload_image_size_limit", "圖片大小超過4M，上傳失敗。");
		zh_TW.put("upload_video_limit", "上傳影片不可超過15秒");
		zh_TW.put("help_system_title", "幫助");
		zh_TW.put("grand_document_search_hint", "請點擊輸入");
		zh_TW.put("grand_document_no_search_result", "暫無相關搜尋內容");
		zh_TW.put("document_search_title", "問題搜尋");
		zh_TW.put("document_access_choose_btn_grand_yes", "已解決");
		zh_TW.put("document_access_choose_btn_grand_no", "未解決");
		zh_TW.put("document_feedback_result", "您的回饋已提交。若以上內容對您沒有幫助，請[聯繫客服]協助。");
		zh_TW.put("download_complete", "下載成功");
		zh_TW.put("download_failed", "下載失敗");
		zh_TW.put("terms_of_service", "服務條款");
		zh_TW.put("privacy_policy", "隱私政策");
		zh_TW.put("accept", "同意");
		zh_TW.put("purchase_cancel", "購買已取消並且未收取費用。請稍後嘗試。");
		zh_TW.put("confirm", "確認");
		zh_TW.put("upload_image_max_limit", "照片大小超出 20MB 最大限制。請重新選擇照片。");

		// Registered under one tag only; no other tag shares this map.
		messages.put("zh_TW", zh_TW);

		// English texts, 60 keys, the widest set in the block: it has every key any group uses
		// except document_coming_soon and grand_chat_back_to_original. Filling a HashMap at the
		// default capacity 16 and load factor 0.75 grows it as size passes each threshold, here at
		// the 13th, 25th and 49th put, ending at capacity 128; this happens once, during class
		// initialization.
		HashMap<String, String> en_EN = new HashMap<>();
		en_EN.put("no_login_mode", "Initialization failed.");
		en_EN.put("get_game_package_info_fail", "Failed to get game information.");
		en_EN.put("unknown_error", "Network Error.");
		en_EN.put("loading", "Loading...");
		en_EN.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		en_EN.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		en_EN.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		en_EN.put("find_old_order", "Abnormal order detected. Please contact us.");
		en_EN.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		en_EN.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		en_EN.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		en_EN.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		en_EN.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		en_EN.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		en_EN.put("cut_cancel", "Cancel");
		en_EN.put("cut_save", "Save");
		en_EN.put("cut_rotate", "Rotate");
		en_EN.put("upload_image", "Upload Image");
		en_EN.put("original_image", "Original Image");
		en_EN.put("send_image", "Send");
		en_EN.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		en_EN.put("login_account_not_empty", "Username cannot be empty");
		en_EN.put("login_pw_not_empty", "Login password cannot be empty");
		en_EN.put("login_account_invalid", "Username is not valid");
		en_EN.put("login_pw_invalid", "Login password is not valid");
		en_EN.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		en_EN.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		en_EN.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		en_EN.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		en_EN.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");
		en_EN.put("document_connect_us", "Contact Us");
		en_EN.put("document_search_hint", "Please state the problem you are encountering");
		// document_search_hint_puzzle is put only in this map, so it resolves for "en_EN" and
		// "en_US" and returns null for every other tag.
		en_EN.put("document_search_hint_puzzle", "Enter what you want");
		en_EN.put("document_choose_textview", "Did you find this article helpful?");
		en_EN.put("document_choose_btn_yes", "Yes");
		en_EN.put("document_choose_btn_no", "No");
		en_EN.put("document_search", "Search");
		en_EN.put("document_thank_textview", "Thanks for your feedback!");
		en_EN.put("upload_msg", "Sent Picture should be less than 4mb, if the size of the picture is greater, kindly add us on Line: examplehelp");
		en_EN.put("grand_upload_msg", "Your photo has been successfully uploaded, but it's larger than 4MB. We have compressed the photo to comply with the upload requirements. We apologize for any inconvenience caused. Thank you for your understanding. If you need to upload higher-quality photos, please join Discord: https://chat.example/invite");
		en_EN.put("grand_upload_msg_to_photo_wall", "Your photo has been successfully uploaded, but it's larger than 4MB. We have compressed the photo to comply with the upload requirements. We apologize for any inconvenience caused. Thank you for your understanding.");
		en_EN.put("upload_video_limit", "The uploaded video should not exceed 15 seconds.");
		en_EN.put("upload_image_size_limit", "Sent Picture should be less than 4MB.");
		en_EN.put("help_system_title", "Help");
		en_EN.put("grand_document_search_hint", "Please tap to enter");
		en_EN.put("grand_document_no_search_result", "No result found");
		en_EN.put("document_search_title", "Search Problems");
		en_EN.put("document_access_choose_btn_grand_yes", "Solved");
		en_EN.put("document_access_choose_btn_grand_no", "Unsolved");
		en_EN.put("document_feedback_result", "Your feedback has been submitted. If the above content does not help you, please [contact our in-game GM].");
		en_EN.put("cut_reduction", "Reduction");
		en_EN.put("download_complete", "Download Complete");
		en_EN.put("download_failed", "Download Failed");
		en_EN.put("terms_of_service", "TERMS OF SERVICE");
		en_EN.put("privacy_policy", "PRIVACY POLICY");
		en_EN.put("accept", "Accept");
		en_EN.put("purchase_cancel", "Your purchase has been canceled and you have not been charged. Please try again later.");
		en_EN.put("confirm", "Confirm");

		// web_pay_activity_title and upload_image_max_limit end this group, matching the two last
		// keys of zh_CN.
		en_EN.put("web_pay_activity_title", "Order Confirmation");
		
		en_EN.put("upload_image_max_limit", "The image size exceeds the 20MB limit. Please select a different image.");

		// Registers the English map under "en_EN"; the next statement reuses the same object.
		messages.put("en_EN", en_EN);

		// "en_US" points at the very same HashMap as "en_EN", not at a copy: messages.get("en_US")
		// == messages.get("en_EN") is true, and a put through one tag, such as adding key "x",
		// shows up under the other. A change meant for only one of these tags would first need its
		// own map.
		messages.put("en_US", en_EN);

		// Korean texts, 53 keys. Compared with en_EN it lacks document_connect_us,
		// document_thank_textview, upload_image_size_limit, cut_reduction, download_complete,
		// download_failed and purchase_cancel, and it adds grand_chat_back_to_original.
		HashMap<String, String> ko_KR = new HashMap<>();
		ko_KR.put("no_login_mode", "최초 로그인 모드, 초기 설정 시 정확하게 입력하세요");
		ko_KR.put("get_game_package_info_fail", "게임 정보 불러오기 실패");
		ko_KR.put("unknown_error", "네트워크 오류");
		ko_KR.put("loading", "로딩 중...");
		ko_KR.put("google_play_connect_failed", "핸드폰의 구글 플레이 서비스가 최신 버전으로 업그레이드되었는지 또는 구글 플레이 계정이 정확한지 확인하세요");
		ko_KR.put("iabhelper_is_null", "googleplay연결 실패. 재부팅 후，다시 구매 시도해 주세요");
		ko_KR.put("queryInventory_failed", "googleplay상품 정보 조회 실패");
		ko_KR.put("find_old_order", "중복 주문 발견，고객센터로 문의해 주세요");
		ko_KR.put("google_purchase_failed", "구매 실패，고객센터로 문의해 주세요");
		ko_KR.put("google_purchase_is_null", "알 수 없는 이유로 상품 구매 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
		ko_KR.put("google_consume_failed", "상품 소비 실패，고객센터로 문의해 주세요");
		ko_KR.put("google_consume_null", "알 수 없는 이유로 상품 소비 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
		ko_KR.put("current_user_is_null", "사용자 미접속");
		ko_KR.put("fb_user_id_is_null", "Facebook 사용자 ID 불러오기 실패");
		ko_KR.put("cut_cancel", "취소");
		ko_KR.put("cut_save", "저장");
		ko_KR.put("cut_rotate", "회전");
		ko_KR.put("upload_image", "이미지 업로드");
		ko_KR.put("original_image", "원본 이미지");
		ko_KR.put("send_image", "발송");
		ko_KR.put("sdk_int_low", "시스템 버전이 낮아, 시작할 수 없습니다");
		ko_KR.put("login_account_not_empty", "ID는 빈칸으로 둘 수 없습니다.");
		ko_KR.put("login_pw_not_empty", "비밀번호는 빈칸으로 둘 수 없습니다.");
		ko_KR.put("login_account_invalid", "적합하지 않은 아이디");
		ko_KR.put("login_pw_invalid", "적합하지 않은 비밀번호");
		ko_KR.put("login_account_size_invalid", "아이디는 6~15자 이내로 사용하세요");
		// The two literals joined with + are both constants, so the compiler folds them into one
		// string constant with no separator between them; nothing is concatenated at run time.
		ko_KR.put("login_pw_size_invalid", "비밀번호는"+"6~15자 이내로 사용하세요");
		ko_KR.put("line_api_low", "시스템 버전이 낮습니다. android 4.2이상의 버전으로 업그레이드하세요");
		ko_KR.put("twitter_api_low", "시스템 버전이 낮습니다. android 4.0이상의 버전으로 업그레이드하세요");
		ko_KR.put("vk_api_low", "시스템 버전이 낮습니다. android 4.1이상의 버전으로 업그레이드하세요");

		ko_KR.put("document_search_hint", "무엇을 도와드릴까요");
		ko_KR.put("document_choose_textview", "해당 문장이 도움이되었나요?");
		ko_KR.put("document_choose_btn_yes", "예");
		ko_KR.put("document_choose_btn_no", "아니요");
		ko_KR.put("document_search", "검색");
		ko_KR.put("document_search_title", "도움말 검색");
		ko_KR.put("document_access_choose_btn_grand_yes", "도움이 됐어요");
		ko_KR.put("document_access_choose_btn_grand_no", "도움이 되지 않아요");
		ko_KR.put("document_feedback_result", "보스님의 평가가 제출되었습니다. 위 내용의 도움을 받을 수 없었다면, [게임 내 GM]에게 문의해 주세요.");
		ko_KR.put("grand_upload_msg", "이미지가 성공적으로 업로드되었으나, 파일 크기가 4MB를 초과하여 해당 이미지 파일의 크기를 압축하였습니다. 불편을 끼쳐드린 점 진심으로 사과드리며, 보다 고화질의 이미지를 업로드하고 싶으시다면 「공식 카카오톡 ID: exampleteam_b」를 추가하여 문의해 주시길 바랍니다. 감사합니다.");
		ko_KR.put("upload_msg", "현재 파일 크기가 4m보다 작은 사진만 전송할 수 있습니다. 더 큰 사진을 전송하고 싶으면 카카오톡 examplehelper을 추가하여 문의 해주시길 바랍니다.");
		ko_KR.put("grand_upload_msg_to_photo_wall", "이미지가 성공적으로 업로드되었으나, 파일 크기가 4MB를 초과하여 해당 이미지 파일의 크기를 압축하였습니다. 불편을 끼쳐드린 점 진심으로 사과드립니다.");
		ko_KR.put("upload_video_limit", "15초 이내의 영상을 업로드하세요.");
		ko_KR.put("help_system_title", "도움");
		ko_KR.put("grand_document_search_hint", "탭하여 검색어를 입력하세요.");
		ko_KR.put("grand_document_no_search_result", "검색 결과가 없습니다.");
		// grand_chat_back_to_original exists only in the ko_KR, ja_JP, it_IT and pt_BR groups. It
		// has no English text, so for "en_EN", "en_US" and the other eight groups the lookup
		// returns null.
		ko_KR.put("grand_chat_back_to_original", "원래 메세지로 되돌리기");
		ko_KR.put("terms_of_service", "서비스 약관");
		ko_KR.put("privacy_policy", "개인정보취급방침");
		ko_KR.put("accept", "동의");
		ko_KR.put("confirm", "확인");
		ko_KR.put("web_pay_activity_title", "주문 확인");

		ko_KR.put("upload_image_max_limit", "이미지 크기가 최대 제한인 20MB를 초과했습니다. 이미지를 다시 선택해 주세요.");



		// Registered under one tag only.
		messages.put("ko_KR", ko_KR);

		// Arabic texts, 51 keys. Its trailing comments restate each key's meaning in Chinese. It
		// has grand_document_search_hint but no grand_document_no_search_result, and like ko_KR it
		// lacks upload_image_size_limit, cut_reduction, the download keys, purchase_cancel and the
		// two document keys that only seven groups carry.
		HashMap<String, String> ar_SA = new HashMap<>();

		ar_SA.put("no_login_mode", "وضعتسجيلالدخولغيرصحيح (فشلتالتهيئة)"); //无效的登录模式
		ar_SA.put("get_game_package_info_fail", "فشلالحصولعلىمعلوماتحزمةاللعبة"); //游戏包信息获取失败
		ar_SA.put("unknown_error", "شبكةشاذة"); //网络异常
		ar_SA.put("loading", "جار التحميل"); //加载中
		ar_SA.put("google_play_connect_failed", "على الهاتف وتمت ترقيته إلى أحدث إصدار أو التحقق من إعداد الحساب الصحيح googleplay يرجى التأكد من تثبيت خدمة");
		ar_SA.put("iabhelper_is_null", "، يرجىإعادةتشغيل، ثممحاولةالشراءgoogleplay:linkفشل"); //连接googleplay失败
		ar_SA.put("queryInventory_failed", "googleplayفشلالاستعلامعنمعلوماتالمنتج على "); //库存获取异常
		ar_SA.put("find_old_order", "الطلباتالمكررة،يرجىالاتصالبنا"); //查询到重复订单
		ar_SA.put("google_purchase_failed", "فشلتعمليةالشراء،يرجىالاتصالبنا"); //购买失败
		ar_SA.put("google_purchase_is_null", "لأسبابغيرمعروفة،فإنمعلوماتالشراءفارغة،يرجىالاتصالبنا"); //获取购买商品信息为空
		ar_SA.put("google_consume_failed", "فشلفياستهلاكالمنتجات،يرجىالاتصالبنا"); //消耗物品失败
		ar_SA.put("google_consume_null", "لأسبابغيرمعروفة،فإنمعلوماتالاستهلاكفارغة،يرجىالاتصالبنا"); //获取消耗的商品信息为空
		ar_SA.put("current_user_is_null", "لميتمتسجيلدخولالمستخدم"); //用户还未登录
		ar_SA.put("fb_user_id_is_null", "FaceBook - IDغيرقادرعلىالحصولعلى"); //facebookID获取异常
		ar_SA.put("cut_cancel", "الغاء"); //图片剪切取消按钮
		ar_SA.put("cut_save", "حفظ"); //图片剪切保存按钮
		ar_SA.put("cut_rotate", "تدور"); //图片剪切旋转
		ar_SA.put("upload_image", "تحميلالصورة"); //头像选择上传图片按钮
		ar_SA.put("original_image", "صورة كاملة"); //图片剪切界面图片
		ar_SA.put("send_image", "ارسال"); //图片剪切发送按钮
		ar_SA.put("sdk_int_low", "إصدارالنظاممنخف، غيرقادرعلىالبدء"); //系统版本过低
		ar_SA.put("login_account_not_empty", "لايمكنأنيكونحسابتسجيلالدخولفارغًا"); //登陆账号为空
		ar_SA.put("login_pw_not_empty", "لايمكنأنتكونكلمةسرّتسجيلالدخولفارغة"); //登陆密码为空
		ar_SA.put("login_account_invalid", "حسابتسجيلالدخولغيرقانوني"); //登陆账号非法
		ar_SA.put("login_pw_invalid", "كلمة سرّ تسجيل الدخول غير قانونية"); //登陆密码非法
		ar_SA.put("login_account_size_invalid", "حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود 6 ~ 15"); //登陆账号非法，最少6~15位
		ar_SA.put("login_pw_size_invalid", "كلمة سرّ تسجيل الدخول غير قانونية، عدد الأحرف في حدود 6 ~ 15"); //登陆密码非法，最少6~15位
		ar_SA.put("line_api_low", " او اعلىandroid 4.2إصدارالنظاممنخف،يرجىالترقية الى"); 
		ar_SA.put("twitter_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخف،يرجىالترقية الى");
		ar_SA.put("vk_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخف، يرجى الترقيةإلى");
		ar_SA.put("document_search_hint", "وضح المشكلة التي تواجهك");
		ar_SA.put("document_choose_textview", "هل ترى هذا المقال مفيد؟");
		ar_SA.put("document_choose_btn_yes", "نعم");
		ar_SA.put("document_choose_btn_no", "لا");
		ar_SA.put("document_search", "ابحث");
		ar_SA.put("document_search_title", "بحث الأسئلة");
		ar_SA.put("document_access_choose_btn_grand_yes", "تم حلها");
		ar_SA.put("document_access_choose_btn_grand_no", "لم يتم حلها");
		ar_SA.put("document_feedback_result", "لقد تم تقديم رأيك. إذا لم يساعدك المحتوى أعلاه، يمكنك [التواصل مع GM].");
		ar_SA.put("grand_document_search_hint", "الرجاء الضغط لإدخال المحتوى");
		ar_SA.put("grand_upload_msg", "تم رفع صورتك بنجاح، ولكن حجم الصورة تجاوز 4 ميغابايت، لذا قمنا بضغط حجم الصورة لتتوافق مع معايير الرفع. نعتذر عن أي إزعاج قد سببناه لك. إذا كنت تحتاج إلى رفع صورة ذات جودة أعلى، يرجى إضافتنا: Line: @exampleteam_c");
		ar_SA.put("upload_msg", "WhatsApp:+يمكن إرسال الصور التي يقل حجمها عن 4 متر فقط ، وإذا كنت تريد إرسال صورة أكبر ، فيرجى إضاف15555550100");
		ar_SA.put("grand_upload_msg_to_photo_wall", "تم رفع صورتك بنجاح، ولكن حجم الصورة تجاوز 4 ميغابايت، لذا قمنا بضغط حجم الصورة لتتوافق مع معايير الرفع. نعتذر عن أي إزعاج قد سببناه لك.");
		ar_SA.put("upload_video_limit", "يجب أن لا يتجاوز الفديو 15 ثانية");
		ar_SA.put("help_system_title", "مساعدة");
		ar_SA.put("terms_of_service", "شروط الخدمة");
		ar_SA.put("privacy_policy", "سياسة الخصوصية");
		ar_SA.put("accept", "قبول");
		ar_SA.put("confirm", "تأكيد");
		ar_SA.put("web_pay_activity_title", "تأكيد الطلب");
		
		ar_SA.put("upload_image_max_limit", "حجم الصورة يتجاوز الحد الأقصى المسموح به وهو 20 ميجابايت. يرجى اختيار صورة أخرى.");


		// Registered under one tag only.
		messages.put("ar_SA", ar_SA);

		// French texts, 56 keys. Besides the 30 common keys it has cut_reduction,
		// upload_image_size_limit and both download keys, but no document_connect_us,
		// document_thank_textview or purchase_cancel.
		HashMap<String, String> fr_FR = new HashMap<>();
		fr_FR.put("no_login_mode", "Le mode de connexion initial n'est pas rempli correctement"); //登录方式错误
		fr_FR.put("get_game_package_info_fail", "Package du jeu introuvable"); //获取游戏包信息失败
		fr_FR.put("unknown_error", "Problème de réseau"); //网络异常
		fr_FR.put("loading", "Chargement..."); //加载中
		fr_FR.put("google_play_connect_failed", "Vérifiez bien que votre appareil a bien installé le service google et qu’il est bien à la dernière version. Puis vérifiez que vous êtes connecté avec le compte de google exact");
		fr_FR.put("iabhelper_is_null", "Site de googleplay introuvable, veuillez relancer l’application et redemander votre commande"); //连接googleplay失败
		fr_FR.put("queryInventory_failed", "googleplay n’a pas réussi à recevoir les infos de vos achats");
		fr_FR.put("find_old_order", "Conflit de commande, veuillez nous contacter "); //查询到重复订单
		fr_FR.put("google_purchase_failed", "Commande échouée, veuillez nous contacter "); //购买失败
		fr_FR.put("google_purchase_is_null", "Pour des raisons inconnues, les infos d'achat sont vides, veuillez nous contacter."); //获取购买商品信息为空
		fr_FR.put("google_consume_failed", "Echec de l’utilisation, veuillez nous contacter"); //消耗商品失败
		fr_FR.put("google_consume_null", " Pour des raisons inconnues, les infos de consommation sont vides, veuillez nous contacter."); //获取消耗商品信息为空
		fr_FR.put("current_user_is_null", "Utilisateur non connecté"); //用户未登录
		fr_FR.put("fb_user_id_is_null", "Impossible d’obtenir l’ID de Facebook"); //FaceBookID获取失败
		fr_FR.put("cut_cancel", "Supprimer"); //图片剪切取消按钮
		fr_FR.put("cut_save", "Sauvegarder"); //图片剪切保存按钮
		fr_FR.put("cut_rotate", "Tourner"); //图片剪切旋转
		fr_FR.put("upload_image", "Télécharger l’image"); //头像选择上传图片按钮
		fr_FR.put("original_image", "Original"); //图片剪切界面图片
		fr_FR.put("send_image", "Envoyer"); //图片剪切发送按钮
		fr_FR.put("sdk_int_low", "Version du système trop antérieure pour démarrer le jeu"); //系统版本过低
		fr_FR.put("login_account_not_empty", "Le nom d’utilisateur ne peut pas être vide"); //登陆账号不可为空
		fr_FR.put("login_pw_not_empty", "Le mot de passe ne peut pas être vide"); //登陆密码不可为空
		fr_FR.put("login_account_invalid", "Le nom d’utilisateur est" + "incorrect"); //登陆账号非法
		fr_FR.put("login_pw_invalid", "Mot de passe incorrect"); //登陆密码非法
		fr_FR.put("login_account_size_invalid", "Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères"); //登陆账号非法（必须6~15位）
		fr_FR.put("login_pw_size_invalid", "Mot de passe incorrect, la taille doit être entre 6~15 caractères"); //登陆密码非法（必须6~15位）
		fr_FR.put("line_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2"); //line更新android4.2版本
		fr_FR.put("twitter_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0"); //Twitter更新android4.0版本
		fr_FR.put("vk_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1"); //VK更新android4.1版本
		fr_FR.put("document_search_hint", "Veuillez décrire votre problème"); //document_搜索问题
		fr_FR.put("document_choose_textview", "Est-ce que ce texte vous a été utile ?"); //document_选择对文章内容是否有帮助
		fr_FR.put("document_choose_btn_yes", "Oui"); //document_是
		fr_FR.put("document_choose_btn_no", "Non"); //document_不是
		fr_FR.put("document_search", "Rechercher"); //document_搜素
		fr_FR.put("document_search_title", "Résoudre un problème"); //搜索问题页面的导航标题
		fr_FR.put("document_access_choose_btn_grand_yes", "Résolu"); //document搜索结果解决了
		fr_FR.put("document_access_choose_btn_grand_no", "Non résolu"); //document搜索结果没解决
		fr_FR.put("document_feedback_result", "Votre retour a été transmis. Si les informations ci-dessus ne peuvent pas vous aider, veuillez [Cotacter un GM].");
		fr_FR.put("upload_msg", "Taille limite d'image: 4 Mo. Si vous voulez envoyer un image plus grande, veuillez contacter notre LINE: examplesecretary"); //上传图片提示文本
		fr_FR.put("grand_upload_msg", "Votre photo a bien été téléchargée mais sa taille dépasse 4 Mo. Nous avons donc compressé la taille de la photo pour qu'elle respecte les normes de téléchargement. Nous vous prions de nous excuser pour tout gêne occasionnée. Si vous souhaitez télécharger des photos de meilleure qualité, veuillez nous contacter sur LINE : @exampleteam_d. Merci de votre compréhension.");
		fr_FR.put("grand_upload_msg_to_photo_wall", "Votre photo a bien été téléchargée mais sa taille dépasse 4 Mo. Nous avons donc compressé la taille de la photo pour qu'elle respecte les normes de téléchargement. Nous vous prions de nous excuser pour tout gêne occasionnée. Merci de votre compréhension.");
		fr_FR.put("upload_video_limit", "Vous ne pouvez pas envoyer une vidéo dépassant 15 secondes.");
		fr_FR.put("upload_image_size_limit", "L'image envoyée doit être inférieure à 4 MB.");
		fr_FR.put("cut_reduction", "Rétablir");
		fr_FR.put("help_system_title", "Assistance");
		fr_FR.put("grand_document_search_hint", "Veuillez appuyer pour entrer");
		fr_FR.put("grand_document_no_search_result", "Aucun résultat trouvé");
		fr_FR.put("download_complete", "Téléchargement réussi");
		fr_FR.put("download_failed", "Téléchargement échoué");
		fr_FR.put("terms_of_service", "Conditions Générales d'Utilisation");
		fr_FR.put("privacy_policy", "Politique de Confidentialité");
		fr_FR.put("accept", "Accepter");
		fr_FR.put("confirm", "Confirmer");
		fr_FR.put("web_pay_activity_title", "Confirmation de la commande");
		
		fr_FR.put("upload_image_max_limit", "L'image dépasse la limite maximale de 20 MB, veuillez choisir une autre image.");

		// Registered under one tag only.
		messages.put("fr_FR", fr_FR);

		// German texts, the same 56 keys as fr_FR in a slightly different order; HashMap keeps no
		// insertion order, so the order of the puts does not change any lookup.
		HashMap<String, String> de_DE = new HashMap<>();
		de_DE.put("no_login_mode", "Initialisierung fehlgeschlagen."); //登录方式错误
		de_DE.put("get_game_package_info_fail", "Es konnten keine Spielinformationen abgerufen werden."); //获取游戏包信息失败
		de_DE.put("unknown_error", "Netzwerkverbindung fehlgeschlagen."); //网络异常
		de_DE.put("loading", "Laden..."); //加载中
		de_DE.put("google_play_connect_failed", "Bitte stellen Sie sicher, dass auf Ihrem Gerät Google Play installiert ist und auf die neueste Version aktualisiert wurde. Bitte überprüfen Sie auch, ob Sie das richtige Google Play-Konto verwenden.");
		de_DE.put("iabhelper_is_null", "Die Verbindung mit Google Play konnte nicht hergestellt werden. Bitte starten Sie das Spiel neu und versuchen Sie es erneut."); //连接googleplay失败
		de_DE.put("queryInventory_failed", "Google Play konnte die Produktdaten nicht abrufen.");
		de_DE.put("find_old_order", "Abnormale Bestellung erkannt. Bitte nehmen Sie mit uns Kontakt auf."); //查询到重复订单
		de_DE.put("google_purchase_failed", "Der Kauf ist fehlgeschlagen. Bitte nehmen Sie mit uns Kontakt auf."); //购买失败
		de_DE.put("google_purchase_is_null", "Aus unbekannten Gründen haben wir keine Informationen zu dem gekauften Produkt erhalten. Bitte nehmen Sie mit uns Kontakt auf."); //获取购买商品信息为空
		de_DE.put("google_consume_failed", "Die Zahlung konnte nicht durchgeführt werden. Bitte nehmen Sie mit uns Kontakt auf."); //消耗商品失败
		de_DE.put("google_consume_null", "Aus unbekannten Gründen haben wir keine Informationen zu dem gekauften Produkt erhalten. Bitte nehmen Sie mit uns Kontakt auf."); //获取消耗商品信息为空
		de_DE.put("current_user_is_null", "Der Benutzer hat sich noch nicht eingeloggt. Bitte loggen Sie sich zuerst ein."); //用户未登录
		de_DE.put("fb_user_id_is_null", "Es konnten keine ID-Informationen von Facebook abgerufen werden."); //FaceBookID获取失败
		de_DE.put("cut_cancel", "Abbrechen"); //图片剪切取消按钮
		de_DE.put("cut_save", "Speichern"); //图片剪切保存按钮
		de_DE.put("cut_rotate", "Rotieren"); //图片剪切旋转
		de_DE.put("upload_image", "Bild\u00a0hochladen"); //头像选择上传图片按钮
		de_DE.put("original_image", "Originelles\u00a0Bild"); //图片剪切界面图片
		de_DE.put("send_image", "Senden"); //图片剪切发送按钮
		de_DE.put("sdk_int_low", "Die Systemversion ist zu alt, um das Spiel zu starten"); //系统版本过低
		de_DE.put("login_account_not_empty", "Der Benutzername darf nicht leer sein"); //登陆账号不可为空
		de_DE.put("login_pw_not_empty", "Das Passwort darf nicht leer sein"); //登陆密码不可为空
		de_DE.put("login_account_invalid", "Der Benutzername ist ungültig"); //登陆账号非法
		de_DE.put("login_pw_invalid", "Das Passwort ist ungültig"); //登陆密码非法
		de_DE.put("login_account_size_invalid", "Ungültiger Benutzername, er muss 6~15 Zeichen lang sein"); //登陆账号非法（必须6~15位）
		de_DE.put("login_pw_size_invalid", "Ungültiges Passwort, es muss 6~15 Zeichen lang sein"); //登陆密码非法（必须6~15位）
		de_DE.put("line_api_low", "Die Systemversion ist zu alt, bitte aktualisieren Sie auf mindestens Android 4.2"); //line更新android4.2版本
		de_DE.put("twitter_api_low", "Die Systemversion ist zu alt, bitte aktualisieren Sie auf mindestens Android 4.0"); //Twitter更新android4.0版本
		de_DE.put("vk_api_low", "Die Systemversion ist zu alt, bitte aktualisieren Sie auf mindestens Android 4.1"); //VK更新android4.1版本
		de_DE.put("document_search_hint", "Bitte geben Sie das Problem an, auf das Sie gestoßen sind"); //document_搜索问题
		de_DE.put("document_choose_textview", "Fanden Sie diesen Artikel hilfreich?"); //document_选择对文章内容是否有帮助
		de_DE.put("document_choose_btn_yes", "Ja"); //document_是
		de_DE.put("document_choose_btn_no", "Nein"); //document_不是
		de_DE.put("document_search", "Suchen"); //document_搜素
		de_DE.put("document_search_title", "Probleme suchen"); //搜索问题页面的导航标题
		de_DE.put("document_access_choose_btn_grand_yes", "Gelöst"); //document搜索结果解决了
		de_DE.put("document_access_choose_btn_grand_no", "Ungelöst"); //document搜索结果没解决
		de_DE.put("document_feedback_result", "Deine Rückmeldung wurde eingereicht. Wenn der obengenannte Inhalt dir nicht hilft, bitte [kontaktiere unseren GM] im Spiel.");
		de_DE.put("upload_msg", "Das Bild kann nicht über 4M sein. Wenn du größeres Bild hochladen möchtest, kontaktiere bitte unsere Sekrtärin über LINE(ID: examplesecretary_de)"); //上传图片提示文本
		de_DE.put("grand_upload_msg", "Dein Foto wurde erfolgreich hochgeladen, jedoch überschreitet die Dateigröße 4MB. Wir haben die Größe des Fotos komprimiert, um den Upload-Anforderungen zu entsprechen. Wir bitten um dein Verständnis für die entstandenen Unannehmlichkeiten. Wenn du ein Foto von höherer Qualität hochladen möchtest, kontaktiere bitte die Sekretärin über Line: @exampleteam_e");
		de_DE.put("grand_upload_msg_to_photo_wall", "Dein Foto wurde erfolgreich hochgeladen, jedoch überschreitet die Dateigröße 4MB. Wir haben die Größe des Fotos komprimiert, um den Upload-Anforderungen zu entsprechen. Wir bitten um dein Verständnis für die entstandenen Unannehmlichkeiten.");
		de_DE.put("upload_video_limit", "Das Video darf nicht länger als 15 Sekunden sein");
		de_DE.put("help_system_title", "Hilfe");
		de_DE.put("grand_document_search_hint", "Bitte tippe, um einzugeben");
		de_DE.put("grand_document_no_search_result", "Keine passenden Suchergebnisse wurden gefunden.");
		de_DE.put("download_complete", "Erfolgreich heruntergeladen");
		de_DE.put("download_failed", "Herunterladen fehlgeschlagen");
		de_DE.put("terms_of_service", "Nutzungsbedingungen");
		de_DE.put("privacy_policy", "Datenschutzbestimmungen");
		de_DE.put("upload_image_size_limit", "Das gesendete Bild sollte weniger als 4 MB groß sein.");
		// cut_reduction ends up in only four groups: zh_CN, en_EN, fr_FR and this one.
		de_DE.put("cut_reduction", "Original");
		de_DE.put("accept", "Zustimmen");
		de_DE.put("confirm", "Bestätigen");
		de_DE.put("web_pay_activity_title", "Bestellungsbestätigung");
		
		de_DE.put("upload_image_max_limit", "Die Bildgröße überschreitet die Grenze von 20 MB. Wähle bitte ein anderes Bild aus.");

		// Registered under one tag only.
		messages.put("de_DE", de_DE);

		// Russian texts, 54 keys; the first trailing comments restate the key meanings in Russian
		// and the rest in Chinese. It has both download keys, but no upload_image_size_limit,
		// cut_reduction, purchase_cancel, document_connect_us or document_thank_textview.
		HashMap<String, String> ru_RU = new HashMap<>();
		ru_RU.put("no_login_mode", "Данные для входа заполнены неправильно"); //не соответствующий режим авторизации
		ru_RU.put("get_game_package_info_fail", "Ошибка получения информации игрового набора"); //инициализация информации игры не удалась
		ru_RU.put("unknown_error", "Ошибка сети"); //сетевое отклонение
		ru_RU.put("loading", "Загрузка..."); //加载中
		ru_RU.put("google_play_connect_failed", "Убедитесь, что на устройстве установлена последняя версия googleplay, а также проверьте правильно ли настроен аккаунт googleplay"); //请确保手机已安装googleplay并且已升级到最新版本，或者重新关联googleplay账号
		ru_RU.put("iabhelper_is_null", "Ошибка соединения с googleplay, пожалуйста, перезайдите в приложение и попробуйте купить ещё раз"); //连接googleplay失败
		ru_RU.put("queryInventory_failed", " googleplay не удалось запросить информацию о товаре"); //获取googleplay商品信息失败
		ru_RU.put("find_old_order", "Запрос заказа повторяется, пожалуйста, свяжитесь с нами"); //查询到重复订单，请联系我们
		ru_RU.put("google_purchase_failed", "Ошибка покупки, пожалуйста, свяжитесь с нами"); //获取购买商品失败
		ru_RU.put("google_purchase_is_null", "По неизвестным причинам информация о наборе пуста, пожалуйста, свяжитесь с нами"); //获取购买的商品为空
		ru_RU.put("google_consume_failed", "Ошибка отправки товара, пожалуйста, свяжитесь с нами"); //消耗商品失败
		ru_RU.put("google_consume_null", "По неизвестным причинам информация об отправки товара пуста, пожалуйста, свяжитесь с нами"); //获取消耗的商品失败
		ru_RU.put("current_user_is_null", "Зайдите в свою учетную запись"); //用户未登陆
		ru_RU.put("fb_user_id_is_null", "Невозможно получить ID от аккаунта facebook "); //FaceBookID获取失败
		ru_RU.put("cut_cancel", "Отмена"); //图片剪切取消按钮
		ru_RU.put("cut_save", "Сохранить"); //图片剪切保存按钮
		ru_RU.put("cut_rotate", "Вращать"); //图片剪切旋转
		ru_RU.put("upload_image", "Загрузка картинки"); //头像选择上传图片按钮
		ru_RU.put("original_image", "Исходное изображение"); //图片剪切界面图片
		ru_RU.put("send_image", "Отправить"); //图片剪切发送按钮
		ru_RU.put("sdk_int_low", "Невозможно запустить, слишком старая версия системы"); //系统版本过低
		ru_RU.put("login_account_not_empty", "Логин не может быть пустым"); //登陆账号不可为空
		ru_RU.put("login_pw_not_empty", "Пароль не может быть пустым"); //登陆密码不可为空
		ru_RU.put("login_account_invalid", "Неверные данные аккаунта"); //登陆账号非法
		ru_RU.put("login_pw_invalid", "Неверные данные пароля"); //登陆密码非法
		ru_RU.put("login_account_size_invalid", "Неверные данные логина, кол-во символов от 6 до 15"); //登陆账号非法（必须6~15位）
		ru_RU.put("login_pw_size_invalid", "Неверные данные пароля, кол-во символов от 6 до 15"); //登陆密码非法（必须6~15位）
		ru_RU.put("line_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.2 или выше"); //line更新android4.2版本
		ru_RU.put("twitter_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.0 или выше"); //Twitter更新android4.0版本
		ru_RU.put("vk_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.1 или выше"); //VK更新android4.1版本
		ru_RU.put("document_search_hint", "Опишите вашу проблему"); //document_搜索问题
		ru_RU.put("document_choose_textview", "Статья была полезной?"); //document_选择对文章内容是否有帮助
		ru_RU.put("document_choose_btn_yes", "Да"); //document_是
		ru_RU.put("document_choose_btn_no", "Нет"); //document_不是
		ru_RU.put("document_search", "Поиск"); //document_搜素
		ru_RU.put("document_search_title", "Поиск ошибок"); //搜索问题页面的导航标题
		ru_RU.put("document_access_choose_btn_grand_yes", "Решено"); //document搜索结果解决了
		ru_RU.put("document_access_choose_btn_grand_no", "Не решено"); //document搜索结果没解决
		ru_RU.put("document_feedback_result", "Ваш отзыв отправлен. Если приведенный выше контент вам не помог, [свяжитесь с секретарем].");
		ru_RU.put("upload_msg", "Можно лишь отправить изображение размером 4 МБ, в случае необходимости отправить изображение большего размера добавьте нас V\u041a: examplegame_ru"); //上传图片提示文本
		ru_RU.put("grand_upload_msg", "Ваша фотография успешно загружена, но ее размер превышает 4 МБ. Мы сжали размер фотографии в соответствии со стандартами загрузки. Приносим извинения за причиненные неудобства. Если вам нужно загрузить фотографии более высокого качества, свяжитесь с нами ВКонтакте: https://social.example/exampleteam_b.");
		ru_RU.put("grand_upload_msg_to_photo_wall", "Ваша фотография успешно загружена, но ее размер превышает 4 МБ. Мы сжали размер фотографии в соответствии со стандартами загрузки. Приносим извинения за причиненные неудобства.");
		ru_RU.put("upload_video_limit", "Видео максимум 15 сек.");
		ru_RU.put("help_system_title", "Помощь");
		ru_RU.put("grand_document_search_hint", "Нажать для ввода");
		ru_RU.put("grand_document_no_search_result", "Нет результатов поиска");
		ru_RU.put("download_complete", "Успешная загрузка");
		ru_RU.put("download_failed", "Не удалось загрузить");
		ru_RU.put("terms_of_service", "Условия предоставления услуг");
		ru_RU.put("privacy_policy", "Политика конфиденциальности");
		ru_RU.put("accept", "Принять");
		ru_RU.put("confirm", "Подтвердить");
		ru_RU.put("web_pay_activity_title", "Подтверждение заказа");
		
		ru_RU.put("upload_image_max_limit", "Изображение превышает установленный максимальный размер в 20 Мб. Пожалуйста, выберите другую картинку.");

		// Registered under one tag only.
		messages.put("ru_RU", ru_RU);

		// Japanese texts, 53 keys. It has grand_chat_back_to_original but none of the download
		// keys, upload_image_size_limit, cut_reduction, purchase_cancel or the two seven-group
		// document keys; the trailing comments on the first 30 keys restate them in Japanese.
		HashMap<String, String> ja_JP = new HashMap<>();
		ja_JP.put("no_login_mode", "ログインに失敗しました"); //不正なログイン方法
		ja_JP.put("get_game_package_info_fail", "ゲーム内のアカウント情報の取得に失敗しました"); //ゲームパッケージ情報の取得に失敗しました
		ja_JP.put("unknown_error", "インターネット接続の不具合"); //ネットワークの問題
		ja_JP.put("loading", "ロード中…"); //加载中
		ja_JP.put("google_play_connect_failed", "ご利用のスマートフォンのgoogleplayが最新バージョンになっており、正しいアカウントを利用しているかご確認ください"); //googleplayの更新が必要です
		ja_JP.put("iabhelper_is_null", "googleplayとの接続に失敗しました、アプリを再起動し再度購入を行ってください"); //googleplayが接続に失敗しました
		ja_JP.put("queryInventory_failed", "googleplayが商品情報の獲得に失敗しました"); //googleplayが商品情報を取得できません
		ja_JP.put("find_old_order", "不具合が発生している取引が検知されました、ご連絡ください"); //古い注文を検出
		ja_JP.put("google_purchase_failed", "購入に失敗しました、ご連絡ください"); //購入に失敗しました
		ja_JP.put("google_purchase_is_null", "未知の原因で、購入するアイテムのデータが入手できません、ご連絡ください"); //購入データが空白です
		ja_JP.put("google_consume_failed", "商品の消費に失敗しました、ご連絡ください"); //商品の消失に失敗しました
		ja_JP.put("google_consume_null", "未知の原因で、消費するアイテムのデータが入手できません、ご連絡ください"); //消費データが空白です
		ja_JP.put("current_user_is_null", "まだアカウントを登録していません"); //ユーザーが登録されていません
		ja_JP.put("fb_user_id_is_null", "facebookのユーザーIDを獲得できません"); //ユーザーのIDが獲得できません
		ja_JP.put("cut_cancel", "キャンセル"); //キャンセル
		ja_JP.put("cut_save", "保存"); //保存
		ja_JP.put("cut_rotate", "回転"); //回転
		ja_JP.put("upload_image", "画像アップロード"); //画像アップロード
		ja_JP.put("original_image", "画像"); //画像
		ja_JP.put("send_image", "送信"); //送信
		ja_JP.put("sdk_int_low", "システムバージョンが低いため、アプリを起動できません"); //システムバージョンが低い
		ja_JP.put("login_account_not_empty", "アカウント名が入力されていません"); //アカウント名空白
		ja_JP.put("login_pw_not_empty", "パスワードが入力されていません"); //パスワード空白
		ja_JP.put("login_account_invalid", "このアカウント名は利用できません"); //アカウント名不一致
		ja_JP.put("login_pw_invalid", "このパスワードは利用できません"); //パスワードが一致しない
		ja_JP.put("login_account_size_invalid", "このアカウント名は使用できません、文字数を在6~15文字に収めてください"); //アカウント名、文字数:不一致
		ja_JP.put("login_pw_size_invalid", "このパスワードは使用できません、文字数を在6~15文字に収めてください"); //パスワード、文字数:不一致
		ja_JP.put("line_api_low", "システムバージョンが低すぎます、android 4.2以上のバージョンにアップデートしてください"); //lineが4.2バージョンに更新
		ja_JP.put("twitter_api_low", "システムバージョンが低すぎます、android 4.0以上のバージョンにアップデートしてください"); //twitterが4.0バージョンに更新
		ja_JP.put("vk_api_low", "システムバージョンが低すぎます、android 4.1以上のバージョンにアップデートしてください"); //vkが4.1バージョンに更新
		ja_JP.put("document_search_hint", "問題を説明して下さい"); //document_搜索问题
		ja_JP.put("document_choose_textview", "この記事は役に立ちましたか？"); //document_选择对文章内容是否有帮助
		ja_JP.put("document_choose_btn_yes", "はい"); //document_是
		ja_JP.put("document_choose_btn_no", "いいえ"); //document_不是
		ja_JP.put("document_search", "検索"); //document_搜素
		ja_JP.put("document_search_title", "質問を検索"); //搜索问题页面的导航标题
		ja_JP.put("document_access_choose_btn_grand_yes", "解決済"); //document搜索结果解决了
		ja_JP.put("document_access_choose_btn_grand_no", "未解決"); //document搜索结果没解决
		ja_JP.put("document_feedback_result", "フィードバックを提出しました。上記の内容が参考にならなかった場合、お手数ですが[秘書までご連絡ください]。");
		ja_JP.put("upload_msg", "4M以下の画像が発送できますから。より大きい画像が発送したいなら、公式LINE：examplegame_jpへお送りください"); //上传图片提示文本
		ja_JP.put("grand_upload_msg", "写真のアップロードに成功しました。ファイルサイズが4MBを超えているので、アップロード規格に合わせるために、写真サイズを圧縮しました。ご迷惑をおかけして申し訳ございません。より高品質の写真をアップロードする場合は、秘書までご連絡ください。秘書のLINE：@exampleteam_f");
		ja_JP.put("grand_upload_msg_to_photo_wall", "写真のアップロードに成功しました。ファイルサイズが4MBを超えているので、アップロード規格に合わせるために、写真サイズを圧縮しました。ご迷惑をおかけして申し訳ございません。");
		ja_JP.put("upload_video_limit", "動画のアップロードは15秒以内です");
		ja_JP.put("grand_document_search_hint", "タップして入力");
		ja_JP.put("grand_document_no_search_result", "検索内容が見つかりませんでした。");
		// One of the four groups that put grand_chat_back_to_original.
		ja_JP.put("grand_chat_back_to_original", "元のメッセージに返信");
		ja_JP.put("help_system_title", "ヘルプ");
		ja_JP.put("terms_of_service", "利用規約");
		ja_JP.put("privacy_policy", "プライバシーポリシー");
		ja_JP.put("accept", "同意");
		ja_JP.put("confirm", "確認");
		ja_JP.put("web_pay_activity_title", "注文確認");
		
		ja_JP.put("upload_image_max_limit", "画像サイズが上限の20MBを超えているため、別の画像を選択してください。");

		// Registered under one tag only.
		messages.put("ja_JP", ja_JP);

		// Spanish group, 54 keys. Apart from sdk_int_low through vk_api_low, which also repeat the
		// English texts, the 30 common keys keep the English sentences of en_EN, while the cut_*
		// and image labels are localized. These are separate puts into a separate map, so editing
		// an English sentence in en_EN does not change this group; the texts have to be edited
		// here too.
		HashMap<String, String> es_ES = new HashMap<>();

		es_ES.put("no_login_mode", "Initialization failed."); // 初始化错误，请退出游戏，再检查游戏配置
		es_ES.put("get_game_package_info_fail", "Failed to get game information."); // 游戏包信息错误，请退出游戏，再检查游戏配置
		es_ES.put("unknown_error", "Network Error."); // 网络异常，请连接网络重试
		es_ES.put("loading", "Loading..."); // 加载中，请稍后
		es_ES.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		es_ES.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again."); // 连接googleplay失败，请重启应用，再尝试购买
		es_ES.put("queryInventory_failed", "Google Play failed to get the product’s information."); // googleplay获取商品信息失败
		es_ES.put("find_old_order", "Abnormal order detected. Please contact us."); // 查询到重复订单，请联系我们
		es_ES.put("google_purchase_failed", "Failed to purchase. Please contact us."); // 由于某些原因，购买失败
		es_ES.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us."); // 由于未知原因，导致购买商品信息为空，请联系我们
		es_ES.put("google_consume_failed", "The payment failed to go through. Please contact us."); // 由于某些原因，消耗商品失败
		es_ES.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us."); // 由于未知原因，导致消耗商品信息为空，请联系我们
		es_ES.put("current_user_is_null", "The user hasn’t logged in. Please log in first."); // 用户账号错误，请再次登录游戏
		es_ES.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook."); // 错误提示：无法获取facebook用户ID
		es_ES.put("cut_cancel", "Cancelar");
		es_ES.put("cut_save", "Guardar");
		es_ES.put("cut_rotate", "Rotar");
		es_ES.put("upload_image", "Subir imagen");
		es_ES.put("original_image", "Imagen original");
		es_ES.put("send_image", "Enviar");
		es_ES.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated."); // 系统版本过低，无法启动
		es_ES.put("login_account_not_empty", "Username cannot be empty"); // 登录账号不可为空
		es_ES.put("login_pw_not_empty", "Login password cannot be empty"); // 登录密码不可为空
		es_ES.put("login_account_invalid", "Username is not valid"); // 错误提示：登录账号无效，请重新输入
		es_ES.put("login_pw_invalid", "Login password is not valid"); // 错误提示：登录密码无效，请重新输入
		es_ES.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters."); // 错误提示：登录账号无效，字数在6~15以内
		es_ES.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters."); // 错误提示：登录密码无效，字数在6~15以内
		es_ES.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above."); // 系统版本过低，请升级至android 4.2以上版本
		es_ES.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above."); // 系统版本过低，请升级至android 4.0以上版本
		es_ES.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above."); // 系统版本过低，请升级至android 4.1以上版本
		// document_connect_us and document_thank_textview hold the same English texts as en_EN,
		// and document_search_hint onward are localized again.
		es_ES.put("document_connect_us", "Contact Us"); // 在线文档组件_联系我们
		es_ES.put("document_search_hint", "Por favor explica el problema"); // 在线文档组件_搜索_搜索框默认提示语
		es_ES.put("document_choose_textview", "¿Te ayudó este artículo?"); // 在线文档组件_显示标题，请问文章是否对您有帮助-这几个字
		es_ES.put("document_choose_btn_yes", "Sí"); // 在线文档组件_是-有帮助
		es_ES.put("document_choose_btn_no", "No"); // 在线文档组件_否-无帮助
		es_ES.put("document_search", "Búsqueda"); // 在线文档组件_搜索按钮
		es_ES.put("document_thank_textview", "Thanks for your feedback!"); // 在线文档组件_显示：感谢您的反馈
		es_ES.put("document_search_title", "Búsqueda de problemas"); // 在线文档组件_搜索一级页面 标题
		es_ES.put("document_access_choose_btn_grand_yes", "Resuelto"); // 在线文档组件_默认状态 是
		es_ES.put("document_access_choose_btn_grand_no", "Sin resuelto"); // 在线文档组件_默认状态 否
		es_ES.put("document_feedback_result", "Tu respuesta ha sido enviada. Si el contenido anterior no te ayuda, [contacta con GM del juego]."); // 在线文档组件_反馈成功，弹出的Toast内容
		es_ES.put("upload_msg", "Solo se pueden enviar imágenes de menos de 4mb. Para enviar una imagen más grande, por favor agregue nuestra LINE: examplegame"); // 上传图片提示文本
		es_ES.put("grand_upload_msg", "Tu foto se ha subido con éxito, pero el tamaño de la imagen supera los 4MB. Hemos comprimido las dimensiones de la foto para cumplir con los estándares de carga. Lamentamos cualquier inconveniente que esto pueda causarte. Si necesitas subir fotos de mayor calidad, por favor contacta con tu GM en el juego.");
		es_ES.put("grand_upload_msg_to_photo_wall", "Tu foto se ha subido con éxito, pero el tamaño de la imagen supera los 4MB. Hemos comprimido las dimensiones de la foto para cumplir con los estándares de carga. Lamentamos cualquier inconveniente que esto pueda causarte; gracias por tu comprensión.");
		es_ES.put("upload_video_limit", "El vídeo subido no debe superar los 15 segundos.");
		es_ES.put("grand_document_search_hint", "Clica para introducir");
		es_ES.put("grand_document_no_search_result", "No se ha encontrado ningún resultado.");
		es_ES.put("help_system_title", "Ayuda");
		es_ES.put("terms_of_service", "Términos del servicio");
		es_ES.put("privacy_policy", "Política de privacidad");
		es_ES.put("accept", "Aceptar");
		es_ES.put("confirm", "Confirmar");
		es_ES.put("web_pay_activity_title", "Confirmación del pedido");
		
		es_ES.put("upload_image_max_limit", "El tamaño de la imagen excede el límite máximo de 20 MB. Por favor, selecciona otra imagen.");

		// Registered under one tag only.
		messages.put("es_ES", es_ES);

		// Turkish group, with the same 54 keys as es_ES and the same split: English sentences for
		// the common error keys, Turkish for the labels and the help-document texts.
		HashMap<String, String> tr_TR = new HashMap<>();

		tr_TR.put("no_login_mode", "Initialization failed."); // 初始化错误，请退出游戏，再检查游戏配置
		tr_TR.put("get_game_package_info_fail", "Failed to get game information."); // 游戏包信息错误，请退出游戏，再检查游戏配置
		tr_TR.put("unknown_error", "Network Error."); // 网络异常，请连接网络重试
		tr_TR.put("loading", "Loading..."); // 加载中，请稍后
		tr_TR.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		tr_TR.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again."); // 连接googleplay失败，请重启应用，再尝试购买
		tr_TR.put("queryInventory_failed", "Google Play failed to get the product’s information."); // googleplay获取商品信息失败
		tr_TR.put("find_old_order", "Abnormal order detected. Please contact us."); // 查询到重复订单，请联系我们
		tr_TR.put("google_purchase_failed", "Failed to purchase. Please contact us."); // 由于某些原因，购买失败
		tr_TR.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us."); // 由于未知原因，导致购买商品信息为空，请联系我们
		tr_TR.put("google_consume_failed", "The payment failed to go through. Please contact us."); // 由于某些原因，消耗商品失败
		tr_TR.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us."); // 由于未知原因，导致消耗商品信息为空，请联系我们
		tr_TR.put("current_user_is_null", "The user hasn’t logged in. Please log in first."); // 用户账号错误，请再次登录游戏
		tr_TR.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook."); // 错误提示：无法获取facebook用户ID
		tr_TR.put("cut_cancel", "iptal");
		tr_TR.put("cut_save", "kaydet");
		tr_TR.put("cut_rotate", "Döndür");
		tr_TR.put("upload_image", "Resmi yükle");
		tr_TR.put("original_image", "Orijinal resim");
		tr_TR.put("send_image", "Gönder");
		tr_TR.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated."); // 系统版本过低，无法启动
		tr_TR.put("login_account_not_empty", "Username cannot be empty"); // 登录账号不可为空
		tr_TR.put("login_pw_not_empty", "Login password cannot be empty"); // 登录密码不可为空
		tr_TR.put("login_account_invalid", "Username is not valid"); // 错误提示：登录账号无效，请重新输入
		tr_TR.put("login_pw_invalid", "Login password is not valid"); // 错误提示：登录密码无效，请重新输入
		tr_TR.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters."); // 错误提示：登录账号无效，字数在6~15以内
		tr_TR.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters."); // 错误提示：登录密码无效，字数在6~15以内
		tr_TR.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above."); // 系统版本过低，请升级至android 4.2以上版本
		tr_TR.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above."); // 系统版本过低，请升级至android 4.0以上版本
		tr_TR.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above."); // 系统版本过低，请升级至android 4.1以上版本
		tr_TR.put("document_connect_us", "Contact Us"); // 在线文档组件_联系我们
		tr_TR.put("document_search_hint", "Lütfen karşılaştığınız sorunu belirtin"); // 在线文档组件_搜索_搜索框默认提示语
		tr_TR.put("document_choose_textview", "Bu makaleyi faydalı buldunuz mu?"); // 在线文档组件_显示标题，请问文章是否对您有帮助-这几个字
		tr_TR.put("document_choose_btn_yes", "Evet"); // 在线文档组件_是-有帮助
		tr_TR.put("document_choose_btn_no", "Hayır"); // 在线文档组件_否-无帮助
		tr_TR.put("document_search", "Ara"); // 在线文档组件_搜索按钮
		tr_TR.put("document_thank_textview", "Thanks for your feedback!"); // 在线文档组件_显示：感谢您的反馈
		tr_TR.put("document_search_title", "Soruyu Ara"); // 在线文档组件_搜索一级页面 标题
		tr_TR.put("document_access_choose_btn_grand_yes", "Çözüldü"); // 在线文档组件_默认状态 是
		tr_TR.put("document_access_choose_btn_grand_no", "Çözülmedi"); // 在线文档组件_默认状态 否
		tr_TR.put("document_feedback_result", "Değerlendirmeniz başarıyla gönderildi, yukarıdaki açıklamalar sorunuzu çözmüyorsa lütfen [oyun içi GM'lerimizle iletişime geçiniz]."); // 在线文档组件_反馈成功，弹出的Toast内容
		tr_TR.put("upload_msg", " Gönderilen resim 4mb'den az olmalı, resmin boyutu daha büyük ise, bizi Instagram'dan takip et: examplegame_tr "); // 上传图片提示文本
		tr_TR.put("grand_upload_msg", "Fotoğrafınız başarıyla yüklendi, ancak 4 MB'den büyük. Yükleme şartlarına uymak için fotoğrafı sıkıştırdık. Verdiğimiz rahatsızlıktan dolayı özür dileriz. Anlayışınız için teşekkür ederiz. Daha yüksek kaliteli fotoğraflar yüklemeniz gerekiyorsa, lütfen Line'a katılın: @exampleteam_g");
		tr_TR.put("grand_upload_msg_to_photo_wall", "Fotoğrafınız başarıyla yüklendi, ancak 4 MB'den büyük. Yükleme şartlarına uymak için fotoğrafı sıkıştırdık. Verdiğimiz rahatsızlıktan dolayı özür dileriz. Anlayışınız için teşekkür ederiz.");
		tr_TR.put("upload_video_limit", "Yüklenen video 15 saniyeyi geçemez!");
		tr_TR.put("grand_document_search_hint", "Girmek için lütfen tıklayın");
		tr_TR.put("grand_document_no_search_result", "Sonuç Bulunamadı");
		tr_TR.put("help_system_title", "Kılavuz");
		tr_TR.put("terms_of_service", "Hizmet Şartları");
		tr_TR.put("privacy_policy", "Gizlilik Politikası");
		tr_TR.put("accept", "Kabul Ediyorum");
		tr_TR.put("confirm", "Onayla");
		tr_TR.put("web_pay_activity_title", "Sipariş Onayı");
		
		tr_TR.put("upload_image_max_limit", "Görsel boyutu 20MB sınırını aşıyor. Lütfen farklı bir görsel seçin.");

		// Registered under one tag only.
		messages.put("tr_TR", tr_TR);

		// Italian group, 55 keys: the es_ES key set plus grand_chat_back_to_original, with English
		// sentences for the common error keys.
		HashMap<String, String> it_IT = new HashMap<>();

		it_IT.put("no_login_mode", "Initialization failed."); // 初始化错误，请退出游戏，再检查游戏配置
		it_IT.put("get_game_package_info_fail", "Failed to get game information."); // 游戏包信息错误，请退出游戏，再检查游戏配置
		it_IT.put("unknown_error", "Network Error."); // 网络异常，请连接网络重试
		it_IT.put("loading", "Loading..."); // 加载中，请稍后
		it_IT.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		it_IT.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again."); // 连接googleplay失败，请重启应用，再尝试购买
		it_IT.put("queryInventory_failed", "Google Play failed to get the product’s information."); // googleplay获取商品信息失败
		it_IT.put("find_old_order", "Abnormal order detected. Please contact us."); // 查询到重复订单，请联系我们
		it_IT.put("google_purchase_failed", "Failed to purchase. Please contact us."); // 由于某些原因，购买失败
		it_IT.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us."); // 由于未知原因，导致购买商品信息为空，请联系我们
		it_IT.put("google_consume_failed", "The payment failed to go through. Please contact us."); // 由于某些原因，消耗商品失败
		it_IT.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us."); // 由于未知原因，导致消耗商品信息为空，请联系我们
		it_IT.put("current_user_is_null", "The user hasn’t logged in. Please log in first."); // 用户账号错误，请再次登录游戏
		it_IT.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook."); // 错误提示：无法获取facebook用户ID
		it_IT.put("cut_cancel", "Cancella");
		it_IT.put("cut_save", "Salva");
		it_IT.put("cut_rotate", "Ruotare");
		it_IT.put("upload_image", "Carica l’immagine");
		it_IT.put("original_image", "Imagine originale");
		it_IT.put("send_image", "Inviare");
		it_IT.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated."); // 系统版本过低，无法启动
		it_IT.put("login_account_not_empty", "Username cannot be empty"); // 登录账号不可为空
		it_IT.put("login_pw_not_empty", "Login password cannot be empty"); // 登录密码不可为空
		it_IT.put("login_account_invalid", "Username is not valid"); // 错误提示：登录账号无效，请重新输入
		it_IT.put("login_pw_invalid", "Login password is not valid"); // 错误提示：登录密码无效，请重新输入
		it_IT.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters."); // 错误提示：登录账号无效，字数在6~15以内
		it_IT.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters."); // 错误提示：登录密码无效，字数在6~15以内
		it_IT.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above."); // 系统版本过低，请升级至android 4.2以上版本
		it_IT.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above."); // 系统版本过低，请升级至android 4.0以上版本
		it_IT.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above."); // 系统版本过低，请升级至android 4.1以上版本
		it_IT.put("document_connect_us", "Contact Us"); // 在线文档组件_联系我们
		it_IT.put("document_search_hint", "Descrivere il problema incontrato"); // 在线文档组件_搜索_搜索框默认提示语
		it_IT.put("document_choose_textview", "Questo articolo è stato di aiuto?"); // 在线文档组件_显示标题，请问文章是否对您有帮助-这几个字
		it_IT.put("document_choose_btn_yes", "Sì"); // 在线文档组件_是-有帮助
		it_IT.put("document_choose_btn_no", "No"); // 在线文档组件_否-无帮助
		it_IT.put("document_search", "Confermare"); // 在线文档组件_搜索按钮
		it_IT.put("document_thank_textview", "Thanks for your feedback!"); // 在线文档组件_显示：感谢您的反馈
		it_IT.put("document_search_title", "Ricerca problemi"); // 在线文档组件_搜索一级页面 标题
		it_IT.put("document_access_choose_btn_grand_yes", "Risolti"); // 在线文档组件_默认状态 是
		it_IT.put("document_access_choose_btn_grand_no", "Non risolti"); // 在线文档组件_默认状态 否
		it_IT.put("document_feedback_result", "Il tuo feedback è stato inviato. Se i contenuti sopra riportati non ti sono stati utili, [contatta la Consigliera in gioco]."); // 在线文档组件_反馈成功，弹出的Toast内容
		it_IT.put("upload_msg", " Puoi inviare solo immagini inferiori a 4m, se vuoi inviare una foto più grande contattaci su LINE: examplehelp "); // 上传图片提示文本
		// grand_upload_msg_to_photo_wall is put before grand_upload_msg here, the reverse of most
		// groups; HashMap keeps no order, so this has no effect on lookups.
		it_IT.put("grand_upload_msg_to_photo_wall", "La tua foto è stata caricata con successo, ma le dimensioni della foto superano i 4 MB. Abbiamo compresso le dimensioni della foto per soddisfare gli standard di caricamento, ci scusiamo per l'inconveniente.");
		it_IT.put("grand_upload_msg", "La tua foto è stata caricata con successo, ma le dimensioni della foto superano i 4 MB. Abbiamo compresso le dimensioni della foto per soddisfare gli standard di caricamento, ci scusiamo per l'inconveniente. Se desideri caricare una foto di qualità superiore, contattaci su LINE: @exampleteam_h.");
		it_IT.put("upload_video_limit", "Il video caricato non può superare i 15 secondi.");
		it_IT.put("grand_document_search_hint", "Tocca per inserire");
		it_IT.put("grand_document_no_search_result", "Nessun risultato trovato");
		it_IT.put("grand_chat_back_to_original", "Torna al messaggio originale");
		it_IT.put("help_system_title", "Assistenza");
		it_IT.put("terms_of_service", "Termini di Servizio");
		it_IT.put("privacy_policy", "Informativa sulla Privacy");
		it_IT.put("accept", "Accetta");
		it_IT.put("confirm", "Conferma");
		it_IT.put("web_pay_activity_title", "Conferma dell'ordine");
		
		it_IT.put("upload_image_max_limit", "Le dimensioni dell'immagine superano il limite di 20MB, seleziona un'altra immagine.");

		// Registered under one tag only.
		messages.put("it_IT", it_IT);

		// Brazilian-Portuguese group, with the same 55 keys as it_IT, including
		// grand_chat_back_to_original, and English sentences for the common error keys.
		HashMap<String, String> pt_BR = new HashMap<>();

		pt_BR.put("no_login_mode", "Initialization failed."); // 初始化错误，请退出游戏，再检查游戏配置
		pt_BR.put("get_game_package_info_fail", "Failed to get game information."); // 游戏包信息错误，请退出游戏，再检查游戏配置
		pt_BR.put("unknown_error", "Network Error."); // 网络异常，请连接网络重试
		pt_BR.put("loading", "Loading..."); // 加载中，请稍后
		pt_BR.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		pt_BR.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again."); // 连接googleplay失败，请重启应用，再尝试购买
		pt_BR.put("queryInventory_failed", "Google Play failed to get the product’s information."); // googleplay获取商品信息失败
		pt_BR.put("find_old_order", "Abnormal order detected. Please contact us."); // 查询到重复订单，请联系我们
		pt_BR.put("google_purchase_failed", "Failed to purchase. Please contact us."); // 由于某些原因，购买失败
		pt_BR.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us."); // 由于未知原因，导致购买商品信息为空，请联系我们
		pt_BR.put("google_consume_failed", "The payment failed to go through. Please contact us."); // 由于某些原因，消耗商品失败
		pt_BR.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us."); // 由于未知原因，导致消耗商品信息为空，请联系我们
		pt_BR.put("current_user_is_null", "The user hasn’t logged in. Please log in first."); // 用户账号错误，请再次登录游戏
		pt_BR.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook."); // 错误提示：无法获取facebook用户ID
		pt_BR.put("cut_cancel", "Cancelar");
		pt_BR.put("cut_save", "Salvar");
		pt_BR.put("cut_rotate", "Girar");
		pt_BR.put("upload_image", "Recarrega imagem");
		pt_BR.put("original_image", "Imagem Original");
		pt_BR.put("send_image", "Enviar");
		pt_BR.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated."); // 系统版本过低，无法启动
		pt_BR.put("login_account_not_empty", "Username cannot be empty"); // 登录账号不可为空
		pt_BR.put("login_pw_not_empty", "Login password cannot be empty"); // 登录密码不可为空
		pt_BR.put("login_account_invalid", "Username is not valid"); // 错误提示：登录账号无效，请重新输入
		pt_BR.put("login_pw_invalid", "Login password is not valid"); // 错误提示：登录密码无效，请重新输入
		pt_BR.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters."); // 错误提示：登录账号无效，字数在6~15以内
		pt_BR.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters."); // 错误提示：登录密码无效，字数在6~15以内
		pt_BR.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above."); // 系统版本过低，请升级至android 4.2以上版本
		pt_BR.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above."); // 系统版本过低，请升级至android 4.0以上版本
		pt_BR.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above."); // 系统版本过低，请升级至android 4.1以上版本
		pt_BR.put("document_connect_us", "Contact Us"); // 在线文档组件_联系我们
		pt_BR.put("document_search_hint", "Descreva o problema encontrado"); // 在线文档组件_搜索_搜索框默认提示语
		pt_BR.put("document_choose_textview", "Você achou esse Artigo útil?"); // 在线文档组件_显示标题，请问文章是否对您有帮助-这几个字
		pt_BR.put("document_choose_btn_yes", "Sim"); // 在线文档组件_是-有帮助
		pt_BR.put("document_choose_btn_no", "Não"); // 在线文档组件_否-无帮助
		pt_BR.put("document_search", "Procurar"); // 在线文档组件_搜索按钮
		pt_BR.put("document_thank_textview", "Thanks for your feedback!"); // 在线文档组件_显示：感谢您的反馈
		pt_BR.put("document_search_title", "Pesquisar Perguntas"); // 在线文档组件_搜索一级页面 标题
		pt_BR.put("document_access_choose_btn_grand_yes", "Resolvido"); // 在线文档组件_默认状态 是
		pt_BR.put("document_access_choose_btn_grand_no", "Não resolvido"); // 在线文档组件_默认状态 否
		pt_BR.put("document_feedback_result", "Sua avaliação foi enviada. Se seu problema não for resolvido, [entre em contato com a GM]."); // 在线文档组件_反馈成功，弹出的Toast内容
		pt_BR.put("upload_msg", "Somente imgans menores que 4m podem ser enviada. Para enviar imagens maiores, adicione nossa LINE：examplegame"); // 上传图片提示文本
		pt_BR.put("grand_upload_msg_to_photo_wall", "Sua foto foi carregada com sucesso, mas o tamanho da foto excede 4 MB. Comprimimos o tamanho da foto para atender aos padrões de upload. Desculpe pelo inconveniente.");
		pt_BR.put("upload_video_limit", "Vídeo não pode ter mais que 15 segundos!");
		pt_BR.put("grand_upload_msg", "Sua foto foi carregada com sucesso, mas o tamanho da foto excede 4 MB. Comprimimos o tamanho da foto para atender aos padrões de upload. Desculpe pelo inconveniente. Se desejar enviar uma foto de maior qualidade, entre em contato conosco pelo FB: ExampleTeamPage, Ins: exampleteam_i ou Whats: +1 555-555-0100.");
		pt_BR.put("grand_document_search_hint", "Insira o termo de busca");
		pt_BR.put("grand_document_no_search_result", "Nenhum resultado encontrado");
		pt_BR.put("grand_chat_back_to_original", "Voltar para mensagem original");
		pt_BR.put("help_system_title", "Ajuda");
		pt_BR.put("terms_of_service", "Termos de Serviços");
		pt_BR.put("privacy_policy", "Política de Privacidade");
		pt_BR.put("accept", "Aceitar");
		pt_BR.put("confirm", "Confirmar");
		pt_BR.put("web_pay_activity_title", "Confirmação do Pedido");
		
		pt_BR.put("upload_image_max_limit", "O tamanho da imagem excede o limite máximo de 20MB. Por favor, selecione outra imagem.");

		// Registered under one tag only.
		messages.put("pt_BR", pt_BR);

		// Thai group, 49 keys, the smallest set. Besides the keys that several groups lack, it has
		// no help_system_title, grand_upload_msg, grand_upload_msg_to_photo_wall,
		// grand_document_search_hint or grand_document_no_search_result. Its 49th put,
		// upload_image_max_limit, is the one that pushes the map past the 48-entry threshold of
		// capacity 64 and grows it to 128.
		HashMap<String, String> th_TH = new HashMap<>();

		th_TH.put("no_login_mode", "Initialization failed."); // 初始化错误，请退出游戏，再检查游戏配置
		th_TH.put("get_game_package_info_fail", "Failed to get game information."); // 游戏包信息错误，请退出游戏，再检查游戏配置
		th_TH.put("unknown_error", "Network Error."); // 网络异常，请连接网络重试
		th_TH.put("loading", "Loading..."); // 加载中，请稍后
		th_TH.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		th_TH.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again."); // 连接googleplay失败，请重启应用，再尝试购买
		th_TH.put("queryInventory_failed", "Google Play failed to get the product’s information."); // googleplay获取商品信息失败
		th_TH.put("find_old_order", "Abnormal order detected. Please contact us."); // 查询到重复订单，请联系我们
		th_TH.put("google_purchase_failed", "Failed to purchase. Please contact us."); // 由于某些原因，购买失败
		th_TH.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us."); // 由于未知原因，导致购买商品信息为空，请联系我们
		th_TH.put("google_consume_failed", "The payment failed to go through. Please contact us."); // 由于某些原因，消耗商品失败
		th_TH.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us."); // 由于未知原因，导致消耗商品信息为空，请联系我们
		th_TH.put("current_user_is_null", "The user hasn’t logged in. Please log in first."); // 用户账号错误，请再次登录游戏
		th_TH.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook."); // 错误提示：无法获取facebook用户ID
		th_TH.put("cut_cancel", "ยกเลิก");
		th_TH.put("cut_save", "บันทึก");
		th_TH.put("cut_rotate", "หมุน");
		th_TH.put("upload_image", "อัพโหลดรูปภาพ");
		th_TH.put("original_image", "รูปภาพเดิม");
		th_TH.put("send_image", "ส่ง");
		th_TH.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated."); // 系统版本过低，无法启动
		th_TH.put("login_account_not_empty", "Username cannot be empty"); // 登录账号不可为空
		th_TH.put("login_pw_not_empty", "Login password cannot be empty"); // 登录密码不可为空
		th_TH.put("login_account_invalid", "Username is not valid"); // 错误提示：登录账号无效，请重新输入
		th_TH.put("login_pw_invalid", "Login password is not valid"); // 错误提示：登录密码无效，请重新输入
		th_TH.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters."); // 错误提示：登录账号无效，字数在6~15以内
		th_TH.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters."); // 错误提示：登录密码无效，字数在6~15以内
		th_TH.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above."); // 系统版本过低，请升级至android 4.2以上版本
		th_TH.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above."); // 系统版本过低，请升级至android 4.0以上版本
		th_TH.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above."); // 系统版本过低，请升级至android 4.1以上版本
		th_TH.put("document_connect_us", "Contact Us"); // 在线文档组件_联系我们
		th_TH.put("document_search_hint", "โปรดอธิบายปัญหาที่คุณพบเจอ"); // 在线文档组件_搜索_搜索框默认提示语
		th_TH.put("document_choose_textview", "บทความนี้มีส่วนช่วยเหลือคุณหรือไม่?"); // 在线文档组件_显示标题，请问文章是否对您有帮助-这几个字
		th_TH.put("document_choose_btn_yes", "ใช่"); // 在线文档组件_是-有帮助
		th_TH.put("document_choose_btn_no", "ไม่"); // 在线文档组件_否-无帮助
		th_TH.put("document_search", "ตรวจสอบ"); // 在线文档组件_搜索按钮
		th_TH.put("document_thank_textview", "Thanks for your feedback!"); // 在线文档组件_显示：感谢您的反馈
		// document_search_title, both grand_ answer labels and document_feedback_result keep the
		// English texts of en_EN in this group, while the surrounding labels are Thai.
		th_TH.put("document_search_title", "Search Problems"); // 在线文档组件_搜索一级页面 标题
		th_TH.put("document_access_choose_btn_grand_yes", "Solved"); // 在线文档组件_默认状态 是
		th_TH.put("document_access_choose_btn_grand_no", "Unsolved"); // 在线文档组件_默认状态 否
		th_TH.put("document_feedback_result", "Your feedback has been submitted. If the above content does not help you, please [contact our in-game GM]."); // 在线文档组件_反馈成功，弹出的Toast内容
		th_TH.put("upload_msg", "ส่งรูปภาพขนาดเล็กกว่า4mได้เท่านั้น หากต้องการส่งรูปที่ใหญ่กว่ากำหนดโปรดติดต่อพวกเราLINE：examplegame"); // 上传图片提示文本
		th_TH.put("upload_video_limit", "อัพโหลดคลิปความยาวไม่เกิน 15 วินาที");
		th_TH.put("terms_of_service", "ข้อตกลงการใช้บร \u0e34การ");
		th_TH.put("privacy_policy", "นโยบายความเป็นส่วนตัว");
		th_TH.put("accept", "ยอมรับ");
		th_TH.put("confirm", "ยืนยัน");
		th_TH.put("web_pay_activity_title", "ยืนยันการสั่งซื้อ");
		
		th_TH.put("upload_image_max_limit", "ขนาดรูปภาพเกินขนาดสูงสุด 20MB กรุณาเลือกรูปภาพใหม่");

		// Last registration; after it the outer table holds 15 tags, with "en_EN" and "en_US"
		// sharing one map, and nothing else in the class adds to it.
		messages.put("th_TH", th_TH);
	}
}
