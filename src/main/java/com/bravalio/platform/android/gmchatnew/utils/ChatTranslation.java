/*
 * Holds the chat screen's display strings as a two-level lookup table: an outer map from a locale
 * tag to an inner map from a message key to the text for that locale. The whole table is filled
 * once, in the static initializer, when the class is first initialized. After that, any code can
 * read it through the public field with messages.get(tag).get(key). Fourteen locale tables are
 * registered. They do not share an identical key set: send_image_tip exists only in the zh_TW,
 * zh_CN and en_EN tables, and the th_TH table also lacks send_muted_limit.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import java.util.HashMap;

/**
 * The class has no instance fields or methods. All of its state lives in the static messages map,
 * so the class works only as a holder for that table.
 */
public class ChatTranslation {

    /**
     * Outer keys are locale tags in language_COUNTRY form, and inner keys are message ids such as
     * "copy" or "feedback_3". Because the field is final, the map reference cannot be replaced,
     * but its contents can still be changed with put or remove by any code. HashMap.get returns
     * null for an absent tag or key. For example, messages.get("en_EN").get("copy") gives "Copy",
     * while messages.get("en_US") gives null, and chaining .get("copy") onto that null throws
     * NullPointerException. Callers therefore need their own fallback when a tag or key is
     * missing.
     */
    public static final HashMap<String, HashMap<String, String>> messages = new HashMap<String, HashMap<String, String>>();

    static {
        {
            // Each locale is built inside its own brace block, so the local name hashMap can be
            // reused for every table. Each table is filled completely before it is put into
            // messages. This first table, zh_TW, carries the full set of 31 keys.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "輸入訊息開始聊天");
            hashMap.put("report", "檢舉");
            hashMap.put("copy", "複製");
            hashMap.put("copy_success", "複製成功");
            // The send_* keys hold the notices shown when a send is refused. They cover a message
            // that is too long, messages sent too fast, a muted user, empty input, and an AI reply
            // still being generated. Each reason has its own key.
            hashMap.put("send_length_limit", "超出行數限制");
            hashMap.put("send_time_limit", "發送速度過快");
            // send_muted and send_muted_limit are two separate keys with their own texts. A caller
            // that asks for one never falls back to the other here.
            hashMap.put("send_muted", "您由於違規已被禁言，無法傳送訊息");
            hashMap.put("send_empty_limit", "聊天資訊為空，無法發送");
            hashMap.put("send_ai_limit", "回覆產生中，請稍候。");
            // ai_tips and ai_temp_text belong to AI-generated replies: the first is a disclaimer
            // shown with the answer, and the second is the text shown while information is being
            // looked up.
            hashMap.put("ai_tips", "以上資訊由 AI 生成，僅供參考");
            hashMap.put("send_muted_limit", "您由於不當言行已被禁言，無法發送訊息");
            hashMap.put("reply", "回復");
            hashMap.put("download_success", "圖片儲存成功！");
            // send_image_tip is registered only in this table and in the zh_CN and en_EN tables.
            // For any of the other eleven locales, get("send_image_tip") returns null.
            hashMap.put("send_image_tip", "點擊縮略圖發送選中的圖片");
            hashMap.put("confirm", "確認");
            // gm_solved and gm_unsolved are a two-choice helpful/not-helpful pair. They are kept
            // separate from the five-step feedback scale that follows.
            hashMap.put("gm_solved", "有幫助");
            hashMap.put("gm_unsolved", "無幫助");
            // feedback_1 to feedback_5 run from least to most satisfied, so a rating n from 1 to 5
            // maps to the key "feedback_" + n. For example, 4 gives "feedback_4"; 0 or 6 builds a
            // key that no table holds, so the lookup returns null.
            hashMap.put("feedback_1", "很不滿意");
            hashMap.put("feedback_2", "不滿意");
            hashMap.put("feedback_3", "一般");
            hashMap.put("feedback_4", "比較滿意");
            hashMap.put("feedback_5", "非常滿意");
            // picture holds a bracketed placeholder label, here "[圖片]". Its bracket style differs
            // per locale; for example, ja_JP uses 【】 and tr_TR and ar_SA use parentheses.
            hashMap.put("picture", "[圖片]");
            hashMap.put("mafia_dialog_title", "溫馨提醒");
            hashMap.put("download_img_dialog_content", "是否儲存此圖片？");
            // h_gm_title and ft_gm_title are two distinct title keys. In most tables ft_gm_title
            // stays the English "Customer Support" whatever the locale, while h_gm_title is
            // localized in some tables only.
            hashMap.put("h_gm_title", "好萊塢合成 客服中心");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "珍妮佛");
            hashMap.put("ai_temp_text", "正在搜尋相關資料");
            // send_message and gm_subtitle are stored in English in this Chinese table. The same
            // English values appear in most other locales, and only fr_FR and de_DE translate
            // both.
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // The table is registered under "zh_TW" only after all of its keys are in place. A
            // later put with the same tag would replace this whole inner map rather than merge
            // keys into it.
            messages.put("zh_TW", hashMap);
        }

        {
            // The simplified Chinese table has the same 31 keys as zh_TW, send_image_tip included.
            // A few values differ in wording and not only in script; for example, h_gm_title is a
            // different title here.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "输入讯息开始聊天");
            hashMap.put("report", "检举");
            hashMap.put("copy", "复制");
            hashMap.put("copy_success", "复制成功");
            hashMap.put("send_length_limit", "超出行数限制");
            hashMap.put("send_time_limit", "发送速度过快");
            hashMap.put("send_muted", "您由于违规已被禁言，无法传送讯息");
            hashMap.put("send_empty_limit", "聊天资讯为空，无法发送");
            hashMap.put("send_ai_limit", "回复产生中，请稍后。");
            hashMap.put("ai_tips", "以上资讯由 AI 生成，仅供参考");
            hashMap.put("send_muted_limit", "您由与不当言行已被禁言，无法发送讯息");
            hashMap.put("reply", "回复");
            hashMap.put("download_success", "图片存储成功！");
            hashMap.put("send_image_tip", "点击缩略图发送选中图片");
            hashMap.put("confirm", "确认");
            hashMap.put("gm_solved", "有帮助");
            hashMap.put("gm_unsolved", "无帮助");
            hashMap.put("feedback_1", "很不满意");
            hashMap.put("feedback_2", "不满意");
            hashMap.put("feedback_3", "一般");
            hashMap.put("feedback_4", "比较满意");
            hashMap.put("feedback_5", "非常满意");
            hashMap.put("picture", "[图片]");
            hashMap.put("mafia_dialog_title", "温馨提示");
            hashMap.put("download_img_dialog_content", "是否储存此图片？");
            hashMap.put("h_gm_title", "好莱坞合成：星梦逆袭");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "珍妮佛");
            hashMap.put("ai_temp_text", "正在搜寻相关资料");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under the exact tag "zh_CN". Lookups are plain string matches, so "zh" or
            // "zh-CN" with a hyphen find nothing.
            messages.put("zh_CN", hashMap);
        }

        {
            // The English table is keyed "en_EN", with "EN" as its country part. Lookups such as
            // "en_US", "en_GB" or "en" return null, because the map does exact string matching and
            // has no fallback to a language-only tag.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Enter a message to start chatting!");
            hashMap.put("report", "Report");
            hashMap.put("copy", "Copy");
            hashMap.put("copy_success", "Copied!");
            hashMap.put("send_length_limit", "The limit has been exceeded!");
            hashMap.put("send_time_limit", "Don't be a chatterbox! You're sending too many messages too frequently!");
            hashMap.put("send_empty_limit", "You haven't written anything!");
            hashMap.put("send_ai_limit", "Generating a response, please wait.");
            hashMap.put("ai_tips", "The above info is AI-generated and is for reference only.");
            hashMap.put("send_muted", "You were muted for inappropriate behavior. You cannot send any messages.");
            hashMap.put("send_muted_limit", "You've been muted for inappropriate behavior and/or usage of words, so you can't send messages.");
            hashMap.put("reply", "Reply");
            hashMap.put("download_success", "Image saved!");
            // The escaped quote makes the stored value end with a literal double-quote character
            // after the colon, so it reads Send photo:" exactly as shown.
            hashMap.put("send_image_tip", "Send photo:\"");
            hashMap.put("confirm", "Confirm");
            hashMap.put("gm_solved", "Helpful");
            hashMap.put("gm_unsolved", "Not Helpful");
            hashMap.put("feedback_1", "Very Dissatisfied");
            hashMap.put("feedback_2", "Dissatisfied");
            hashMap.put("feedback_3", "Average");
            hashMap.put("feedback_4", "Satisfied");
            hashMap.put("feedback_5", "Very Satisfied");
            hashMap.put("picture", "[Image]");
            hashMap.put("mafia_dialog_title", "Friendly Reminder");
            hashMap.put("download_img_dialog_content", "Save the image?");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Checking relevant information");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // With this put, the three tables that carry send_image_tip are all registered; every
            // table after this one omits that key.
            messages.put("en_EN", hashMap);
        }

        {
            // The French table has 30 keys; it lacks send_image_tip. Unlike most other locales, it
            // also translates send_message and gm_subtitle instead of keeping them in English.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Entrez un message pour discuter !");
            hashMap.put("report", "Signaler");
            hashMap.put("copy", "Copier");
            hashMap.put("copy_success", "Copié !");
            hashMap.put("send_length_limit", "La limite a été dépassée !");
            hashMap.put("send_time_limit", "Vous envoyez des messages trop fréquemment !");
            hashMap.put("send_empty_limit", "Vous n'avez rien écrit !");
            hashMap.put("send_ai_limit", "Génération de la réponse en cours, veuillez patienter.");
            hashMap.put("ai_tips", "Les informations ci-dessus ont été généré par IA comme référence.");
            hashMap.put("send_muted", "Vous avez été banni de chat à cause d'un comportement inapproprié, impossible d'envoyer de messages.");
            // send_muted and send_muted_limit are both present here, with different texts. The
            // same pair appears in every table except th_TH.
            hashMap.put("send_muted_limit", "Vous avez été privé de parole pour avoir envoyer des messages inappropriés, vous ne pouvez plus envoyer de message.");
            hashMap.put("reply", "Répondre");
            hashMap.put("download_success", "Image enregistrée avec succès !");
            hashMap.put("confirm", "Confirmer");
            hashMap.put("gm_solved", "Utile");
            hashMap.put("gm_unsolved", "Inutile");
            hashMap.put("feedback_1", "Très insatisfait");
            hashMap.put("feedback_2", "Insatisfait");
            hashMap.put("feedback_3", "Moyen");
            hashMap.put("feedback_4", "Satisfait");
            hashMap.put("feedback_5", "Très satisfait");
            hashMap.put("picture", "[Image]");
            hashMap.put("mafia_dialog_title", "Indice");
            hashMap.put("download_img_dialog_content", "Enregistrer cette photo ?");
            hashMap.put("h_gm_title", "Assistance Hollywood");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Recherche des infos");
            hashMap.put("send_message", "Envoyer");
            hashMap.put("gm_subtitle", "Assistante Personnelle");
            // Registered under "fr_FR". As with every tag here, only this exact underscore form
            // matches.
            messages.put("fr_FR", hashMap);
        }

        {
            // The German table has the same 30 keys as fr_FR, again without send_image_tip.
            // send_message and gm_subtitle are translated here as well.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Gib eine Nachricht ein, um einen Chat zu starten");
            hashMap.put("report", "Melden");
            hashMap.put("copy", "Kopieren");
            hashMap.put("copy_success", "Erfolgreich kopiert");
            hashMap.put("send_length_limit", "Das Limit wurde überschritten");
            hashMap.put("send_time_limit", "Du schickst die Nachrichten zu schnell ab!");
            hashMap.put("send_empty_limit", "Du hast nichts eingegeben!");
            hashMap.put("send_ai_limit", "Deine Antwort wird gerade erstellt, bitte warte einen Moment.");
            hashMap.put("ai_tips", "Die obigen Informationen wurden von einer KI generiert und dienen nur zu Referenzzwecken.");
            hashMap.put("send_muted", "Du wurdest wegen unangemessenen Verhaltens stummgeschaltet. Du kannst keine Nachrichten senden.");
            hashMap.put("send_muted_limit", "Dein Acc wurde stumm geschaltet wegen vulgärer Sprache oder Beleidigungen. Derzeit kannst du keine Nachrichten senden.");
            hashMap.put("reply", "Antworten");
            hashMap.put("download_success", "Das Bild wurde erfolgreich gespeichert!");
            hashMap.put("confirm", "Bestätigen");
            hashMap.put("gm_solved", "Hilfreich");
            hashMap.put("gm_unsolved", "Nicht hilfreich");
            hashMap.put("feedback_1", "Sehr unzufrieden");
            hashMap.put("feedback_2", "Unzufrieden");
            hashMap.put("feedback_3", "Mittelmäßig");
            hashMap.put("feedback_4", "Zufrieden");
            hashMap.put("feedback_5", "Sehr zufrieden");
            hashMap.put("picture", "[Bild]");
            hashMap.put("mafia_dialog_title", "Hinweis");
            hashMap.put("download_img_dialog_content", "Bild speichern?");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Suche nach relevanten Informationen");
            hashMap.put("send_message", "Senden");
            hashMap.put("gm_subtitle", "Junior-Sekretärin");
            // Registered under "de_DE".
            messages.put("de_DE", hashMap);
        }

        {
            // The Japanese table has 30 keys and no send_image_tip. Its puts come in a slightly
            // different order from the tables above, which has no effect because HashMap neither
            // keeps nor uses insertion order.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "メッセージを入力して、チャットを始めましょう！");
            hashMap.put("report", "通報");
            hashMap.put("copy", "コピー");
            hashMap.put("copy_success", "コピーしました");
            hashMap.put("send_length_limit", "行数が上限を超えています。");
            hashMap.put("send_time_limit", "送信が頻繁すぎます。");
            hashMap.put("send_empty_limit", "チャットデータが無いため、送信できません。");
            hashMap.put("send_muted", "ボスの不適切な発言が検出されたので、発言禁止されました。メッセージを送信できません");
            hashMap.put("send_ai_limit", "回答作成中です。しばらくお待ちください。");
            hashMap.put("ai_tips", "上記の情報は、AI生成による参考用のものです。");
            hashMap.put("send_muted_limit", "不適切な発言により、発言が禁止されました。メッセージを送信できません。");
            hashMap.put("reply", "返信");
            hashMap.put("download_success", "保存しました。");
            hashMap.put("confirm", "確認");
            // Several puts in this and later tables omit the space after the comma. That is
            // formatting only and does not change the key or value.
            hashMap.put("gm_solved","役に立った");
            hashMap.put("gm_unsolved", "役に立たなかった");
            hashMap.put("feedback_1","非常に不満");
            hashMap.put("feedback_2","不満");
            hashMap.put("feedback_3","一般");
            hashMap.put("feedback_4","やや満足");
            hashMap.put("feedback_5","満足");
            hashMap.put("picture", "【図】");
            hashMap.put("mafia_dialog_title", "ご注意");
            hashMap.put("download_img_dialog_content", "イメージを保存しますか。");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "ジェニファー");
            hashMap.put("ai_temp_text", "関連情報が検索中");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "ja_JP".
            messages.put("ja_JP", hashMap);
        }
        //ru
        {
            // The Russian table has 30 keys and no send_image_tip. Some short labels such as
            // report and copy are stored as abbreviations ending in a period, and the text is
            // displayed exactly as written.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Введите сообщение, чтобы начать переписку.");
            hashMap.put("report", "Пожал.");
            hashMap.put("copy", "Копир.");
            hashMap.put("copy_success", "Скопировано");
            hashMap.put("send_length_limit", "Лимит превышен");
            hashMap.put("send_time_limit", "Вы отправляете сообщения слишком часто");
            hashMap.put("send_empty_limit", "Нельзя отправить пустое сообщение");
            hashMap.put("send_ai_limit", "В процессе ответа, еще немного...");
            hashMap.put("ai_tips", "Вышеприведенная информация сгенерирована ИИ и предназначена только для справки.");
            hashMap.put("send_muted", "Вы получили бан чата из-за неподобающего поведения и не можете отправлять сообщения.");
            hashMap.put("send_muted_limit", "Из-за нецензурной лексики, Вы пока не можете отправлять сообщения в чат.");
            hashMap.put("reply", "Ответить");
            hashMap.put("download_success", "Изображение сохранено!");
            hashMap.put("confirm", "Подтвердить");
            hashMap.put("gm_solved","Помогло");
            hashMap.put("gm_unsolved", "Не помогло");
            hashMap.put("feedback_1","Очень недоволен");
            hashMap.put("feedback_2","Недоволен");
            hashMap.put("feedback_3","Так себе");
            hashMap.put("feedback_4","Сойдет");
            hashMap.put("feedback_5","Доволен");
            hashMap.put("picture", "[Фото]");
            hashMap.put("mafia_dialog_title", "Напоминание");
            hashMap.put("download_img_dialog_content", "Сохранить изображение?");
            hashMap.put("h_gm_title", "Служба поддержки Голливуда");
            // In this table ft_gm_title holds the same localized text as h_gm_title, rather than
            // the English "Customer Support" used for ft_gm_title in every other table.
            hashMap.put("ft_gm_title", "Служба поддержки Голливуда");
            hashMap.put("ai_gm_name", "Дженнифер");
            hashMap.put("ai_temp_text", "В процессе поиска информации");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "ru_RU".
            messages.put("ru_RU", hashMap);
        }

        {
            // The Spanish table has 30 keys and no send_image_tip. The feedback values use "/a" to
            // cover both grammatical genders within one string.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "¡Escribe un mensaje y empieza a charlar!");
            hashMap.put("report", "Denunciar");
            hashMap.put("copy", "Copiar");
            hashMap.put("copy_success", "¡Copiado!");
            hashMap.put("send_length_limit", "¡Has superado el máximo permitido!");
            hashMap.put("send_time_limit", "¡Estás enviando demasiados mensajes en muy poco tiempo!");
            hashMap.put("send_empty_limit", "¡No has escrito nada!");
            hashMap.put("send_ai_limit", "Generando la respuesta, por favor espera.");
            hashMap.put("ai_tips", "La información de arriba ha sido generada por IA y se proporciona únicamente como referencia.");
            hashMap.put("send_muted", "Se te ha silenciado debido a comportamiento inapropiado. No puedes enviar mensajes.");
            hashMap.put("send_muted_limit", "Debido a tus mensajes inapropiados u ofensivos, has sido silenciado. No podrás enviar ningún mensaje.");
            hashMap.put("reply", "Responder");
            hashMap.put("download_success", "¡Imagen guardada!");
            hashMap.put("confirm", "Confirmar");
            hashMap.put("gm_solved","Útil");
            hashMap.put("gm_unsolved", "Inútil");
            hashMap.put("feedback_1","Muy insatisfecho/a");
            hashMap.put("feedback_2","Insatisfecho/a");
            hashMap.put("feedback_3","Regular");
            hashMap.put("feedback_4","Satisfecho/a");
            hashMap.put("feedback_5","Muy satisfecho/a");
            hashMap.put("picture", "[Imagen]");
            hashMap.put("mafia_dialog_title", "Aviso");
            hashMap.put("download_img_dialog_content", "¿Guardar imagen?");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Buscando información relacionada");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "es_ES"; a Latin American Spanish tag such as "es_MX" finds
            // nothing.
            messages.put("es_ES", hashMap);
        }

        {
            // The Turkish table has 30 keys and no send_image_tip.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Sohbete başlamak için bir mesaj girin!");
            hashMap.put("report", "Rapor Et");
            hashMap.put("copy", "Kopyala");
            hashMap.put("copy_success", "Kopyalandı!");
            hashMap.put("send_length_limit", "Sınır aşıldı!");
            hashMap.put("send_time_limit", "Çok sık mesaj gönderiyorsunuz!");
            hashMap.put("send_empty_limit", "Hiçbir şey yazmadınız!");
            hashMap.put("send_ai_limit", "Lütfen bekleyin, cevap oluşturuluyor.");
            hashMap.put("ai_tips", "Yukarıdaki bilgiler yapay zekâ tarafından oluşturulmuştur ve yalnızca referans amaçlıdır.");
            hashMap.put("send_muted", "Uygunsuz davranış nedeniyle susturuldunuz, mesaj gönderemezsiniz.");
            hashMap.put("send_muted_limit", "Uygunsuz davranışınız nedeniyle mesaj göndermeniz engellendi.");
            hashMap.put("reply", "Yanıt");
            hashMap.put("download_success", "Resim başarıyla kaydedildi!");
            hashMap.put("confirm", "Onayla");
            hashMap.put("gm_solved","Faydalı");
            hashMap.put("gm_unsolved", "Faydalı Değil");
            hashMap.put("feedback_1","Hiç Memnun Değilim");
            hashMap.put("feedback_2","Memnun Değilim");
            hashMap.put("feedback_3","Ortalama");
            hashMap.put("feedback_4","Memnunum");
            hashMap.put("feedback_5","Çok Memnunum");
            hashMap.put("picture", "(Fotoğraf)");
            hashMap.put("mafia_dialog_title", "İpuçları");
            // The value begins with a space character. It is stored and returned exactly as
            // written, including that leading space.
            hashMap.put("download_img_dialog_content", " Resim kaydedilsin mi?");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Bilgiler getiriliyor");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "tr_TR".
            messages.put("tr_TR", hashMap);
        }

        {
            // The Italian table has 30 keys and no send_image_tip.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Invia un messaggio per iniziare a chattare");
            hashMap.put("report", "Segnala");
            hashMap.put("copy", "Copia");
            hashMap.put("copy_success", "Copiato!");
            hashMap.put("send_length_limit", "Limite superato!");
            hashMap.put("send_time_limit", "Stai inviando troppi messaggi consecutivamente");
            hashMap.put("send_empty_limit", "Non hai scritto niente!");
            hashMap.put("send_ai_limit", "Sto generando la risposta, attendere prego.");
            hashMap.put("ai_tips", "Le informazioni riportate sopra sono generate dall'IA e sono solo a scopo di riferimento.");
            hashMap.put("send_muted", "Sei stato silenziato a causa di un comportamento inappropriato, non puoi inviare messaggi.");
            hashMap.put("send_muted_limit", "Sei stato bannato a causa del tuo comportamento inappropriato.");
            hashMap.put("reply", "Rispondi");
            hashMap.put("download_success", "L'immagine è stata salvata!");
            hashMap.put("confirm", "Conferma");
            hashMap.put("gm_solved","Utile");
            hashMap.put("gm_unsolved", "Non utile");
            hashMap.put("feedback_1","Molto insoddisfatto/a");
            hashMap.put("feedback_2","Insoddisfatto/a");
            hashMap.put("feedback_3","Nella media");
            hashMap.put("feedback_4","Soddisfatto/a");
            hashMap.put("feedback_5","Molto soddisfatto/a");
            hashMap.put("picture", "[Immagine]");
            hashMap.put("mafia_dialog_title", "Avviso");
            hashMap.put("download_img_dialog_content", "Salvare l'immagine?");
            hashMap.put("h_gm_title", "Assistenza Hollywood");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Verificando le informazioni rilevanti");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "it_IT".
            messages.put("it_IT", hashMap);
        }

        {
            // The Brazilian Portuguese table has 30 keys and no send_image_tip. It is the only
            // Portuguese table, so a tag such as "pt_PT" returns null.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "Insira uma Mensagem para começar a conversar!");
            hashMap.put("report", "Denunciar");
            hashMap.put("copy", "Copiar");
            hashMap.put("copy_success", "Copiado!");
            hashMap.put("send_length_limit", "Limite Superado!");
            hashMap.put("send_time_limit", "Você está mandando muitas mensagens em pouco tempo!");
            hashMap.put("send_empty_limit", "Você não escreveu nada!");
            hashMap.put("send_ai_limit", "A resposta está sendo gerada. Por favor, aguarde.");
            hashMap.put("ai_tips", "As informações acima foram geradas por IA e servem apenas como referência.");
            hashMap.put("send_muted", "Você foi Banido do Chat por mensagens inapropriadas. Você está impossibilitado de enviar mensagens.");
            hashMap.put("send_muted_limit", "Você foi proibido temporariamente de enviar mensagens por ter usado linguagem obscena anteriormente.");
            hashMap.put("reply", "Responder");
            hashMap.put("download_success", "Imagem salva!");
            hashMap.put("confirm", "Confirmar");
            hashMap.put("gm_solved","Útil");
            hashMap.put("gm_unsolved", "Inútil");
            hashMap.put("feedback_1","Muito Insatisfeito");
            hashMap.put("feedback_2","Insatisfeito");
            hashMap.put("feedback_3","Normal");
            hashMap.put("feedback_4","Satisfeito");
            hashMap.put("feedback_5","Muito Satisfeito");
            hashMap.put("picture", "[Imagem]");
            hashMap.put("mafia_dialog_title", "Nota");
            hashMap.put("download_img_dialog_content", "Deseja Salvar a Imagem?");
            hashMap.put("h_gm_title", "Suporte Hollywood");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "Jennifer");
            hashMap.put("ai_temp_text", "Buscando Info relacionadas");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "pt_BR".
            messages.put("pt_BR", hashMap);
        }

        {
            // The Korean table has 30 keys and no send_image_tip.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "메시지를 입력하고 채팅을 시작하세요.");
            hashMap.put("report", "신고");
            hashMap.put("copy", "복사");
            hashMap.put("copy_success", "복사되었습니다");
            hashMap.put("send_length_limit", "줄바꿈 제한 초과");
            hashMap.put("send_time_limit", "발송 주기가 너무 짧습니다.");
            hashMap.put("send_empty_limit", "작성된 내용이 없어 발송할 수 없습니다.");
            hashMap.put("send_ai_limit", "대답 생성 중... 잠시만 기다려주세요.");
            hashMap.put("ai_tips", "위 내용은 AI 생성한 것으로 참고 목적으로만 제공됩니다.");
            hashMap.put("send_muted", "부적절한 행동으로 인해 채팅이 금지되어 메시지를 보낼 수 없습니다.");
            hashMap.put("send_muted_limit", "부적절한 언행으로 인해 채팅이 금지되어 메시지를 발송할 수 없습니다.");
            hashMap.put("reply", "답장");
            hashMap.put("download_success", "이미지 저장 완료!");
            hashMap.put("confirm", "확인");
            hashMap.put("gm_solved","도움 됨");
            hashMap.put("gm_unsolved", "도움 안 됨");
            hashMap.put("feedback_1","매우 불만족");
            hashMap.put("feedback_2","불만족");
            hashMap.put("feedback_3","보통");
            hashMap.put("feedback_4","비교적 만족");
            hashMap.put("feedback_5","매우 만족");
            hashMap.put("picture", "[이미지]");
            hashMap.put("mafia_dialog_title", "주요 알림");
            hashMap.put("download_img_dialog_content", "이미지를 저장하시겠습니까?");
            hashMap.put("h_gm_title", "할리우드 지원 센터");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "제니퍼");
            hashMap.put("ai_temp_text", "관련 정보 검색중");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "ko_KR".
            messages.put("ko_KR", hashMap);
        }

        {
            // The Arabic table has 30 keys and no send_image_tip. Its values are right-to-left
            // text stored as plain strings; nothing in this class sets a text direction.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "اكتب رسالة لبدء الدردشة");
            hashMap.put("report", "إبلاغ");
            hashMap.put("copy", "نسخ");
            hashMap.put("copy_success", "تم النسخ!");
            hashMap.put("send_length_limit", "تم تخطي الحد المسموح!");
            hashMap.put("send_time_limit", "لقد أرسلت العديد من الرسائل في وقت قصير!");
            hashMap.put("send_empty_limit", "الرسالة فارغة، لا يمكن الإرسال");
            hashMap.put("send_ai_limit", "جاري توليد الرد، يرجى الانتظار قليلاً.");
            hashMap.put("ai_tips", "تم إنشاء هذه الرسالة بواسطة الذكاء الاصطناعي كمرجع فقط");
            hashMap.put("send_muted", "لقد تم حظرك بسبب سلوك غير لائق ولا يمكنك إرسال رسائل");
            hashMap.put("send_muted_limit", "لقد تم حظرك بالدردشة نظرًا لإرسالك محتوى أو قيامك بسلوك مخالف.");
            hashMap.put("reply", "رد");
            hashMap.put("download_success", "تم حفظ الصورة!");
            hashMap.put("confirm", "تأكيد");
            hashMap.put("gm_solved","مفيد");
            hashMap.put("gm_unsolved", "غير مفيد");
            hashMap.put("feedback_1","غير راض تماماً");
            hashMap.put("feedback_2","غير راض");
            hashMap.put("feedback_3","عادي");
            hashMap.put("feedback_4","راض نسبياً");
            hashMap.put("feedback_5","راض جداً");
            hashMap.put("picture", "(صورة)");
            hashMap.put("mafia_dialog_title", "ملاحظة");
            // As in the Turkish table, this value starts with a space, which every lookup returns
            // unchanged.
            hashMap.put("download_img_dialog_content", " هل تريد حفظ الصورة");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "جنيفر");
            hashMap.put("ai_temp_text", "جاري البحث عن المعلومات ذات الصلة");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // Registered under "ar_SA".
            messages.put("ar_SA", hashMap);
        }
        {
            // The Thai table is the smallest, with 29 keys. It lacks both send_image_tip and
            // send_muted_limit.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("placeholder", "ป้อนข้อความเพื่อเริ่มแชท");
            hashMap.put("report", "รายงาน");
            hashMap.put("copy", "คัดลอก");
            hashMap.put("copy_success", "คัดลอกสำเร็จ");
            hashMap.put("send_length_limit", "เกินขีดจำกัดจำนวนบรรทัด");
            hashMap.put("send_time_limit", "ส่งเร็วเกินไป");
            hashMap.put("send_empty_limit", "ข้อความแชทว่างเปล่า ไม่สามารถส่งได้");
            hashMap.put("send_ai_limit", "กำลังสร้างคำตอบ กรุณารอสักครู่");
            hashMap.put("ai_tips", "ข้อมูลข้างต้นสร้างโดย AI ใช้เพื่อการอ้างอิงเท่านั้น");
            // Only send_muted is present here. get("send_muted_limit") on this table returns null,
            // where every other table returns a text.
            hashMap.put("send_muted", "คุณถูกแบนเนื่องจากพฤติกรรมที่ไม่เหมาะสม และไม่สามารถส่งข้อความได้");
            hashMap.put("reply", "ตอบ");
            hashMap.put("download_success", "บันทึกรูปภาพสำเร็จ!");
            hashMap.put("confirm", "ยืนยัน");
            hashMap.put("gm_solved", "มีประโยชน์");
            hashMap.put("gm_unsolved", "ไม่มีประโยชน์");
            hashMap.put("feedback_1","ไม่พอใจมาก");
            hashMap.put("feedback_2","ไม่พอใจ");
            hashMap.put("feedback_3","เฉย ๆ");
            hashMap.put("feedback_4","ค่อนข้างพอใจ");
            hashMap.put("feedback_5","พอใจ");
            hashMap.put("picture", "[รูปภาพ]");
            hashMap.put("mafia_dialog_title", "ข้อควรระวัง");
            hashMap.put("download_img_dialog_content", "ต้องการบันทึกภาพหรือไม่?");
            hashMap.put("h_gm_title", "Hollywood Support");
            hashMap.put("ft_gm_title", "Customer Support");
            hashMap.put("ai_gm_name", "เจนนิเฟอร์");
            hashMap.put("ai_temp_text", "ค้นหาความรู้ที่เกี่ยวข้องอยู่");
            hashMap.put("send_message", "Send");
            hashMap.put("gm_subtitle", "Junior Secretary");
            // This is the last registration. Once the static block completes, messages holds 14
            // locale tables, and the JVM's class-initialization rules ensure that any thread first
            // touching the class sees all of them filled.
            messages.put("th_TH", hashMap);
        }
    }
}
