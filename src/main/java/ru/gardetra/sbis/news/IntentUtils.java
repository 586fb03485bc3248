/*
 * Builds the intents that open the news editor and the news viewing screen. Editor intents target
 * NewsEditorActivity directly, and edit intents add the news id to the create intent. Viewing
 * intents all start from the action-based getNewsIntent(String), which carries the news id as
 * given, and then add optional extras.
 */
package ru.gardetra.sbis.news;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import ru.gardetra.sbis.common.util.UUIDUtils;
import ru.gardetra.sbis.news.ui.newscard.NewsCardTransferModel;

public class IntentUtils {

    public static Intent getCreateNewsIntent(final Context context) {
        final Intent intent = new Intent(context, NewsEditorActivity.class);
        intent.putExtra("IS_EDIT_NEWS_KEY", true);
        return intent;
    }

    public static Intent getEditNewsIntent(final Context context, @NonNull final UUID uuid) {
        // Reuses the create intent, so edit intents also carry IS_EDIT_NEWS_KEY set to true.
        final Intent intent = getCreateNewsIntent(context);
        intent.putExtra("EDIT_NEWS_ID_KEY", UUIDUtils.toString(uuid));
        return intent;
    }

    public static Intent getNewsIntent(@NonNull final String uuid, @NonNull NewsCardTransferModel newsCardTransferModel) {
        final Intent intent = getNewsIntent(uuid);
        intent.putExtra("NewsActivity.TRANSFER_MODEL_EXTRA", newsCardTransferModel);
        return intent;
    }

    @NonNull
    public static Intent getNewsReplyCommentIntent(@NonNull final String uuid,
                                                   @Nullable final UUID messageID,
                                                   @Nullable final UUID commentID) {
        final Intent intent = getNewsIntent(uuid);
        // With no message id, the result is the plain news intent and commentID is ignored.
        // Otherwise the message id, the comment id and the pending-reply flag are added together.
        if (messageID != null) {
            intent.putExtra("news_message_uuid", UUIDUtils.toString(messageID));
            intent.putExtra("news_comment_uuid", UUIDUtils.toString(commentID));
            intent.putExtra("news_activity_pending_reply", true);
        }
        return intent;
    }

    @NonNull
    public static Intent getNewsShowCommentIntent(@NonNull final String uuid, @Nullable final UUID messageID) {
        final Intent intent = getNewsIntent(uuid);
        if (messageID != null) {
            intent.putExtra("news_message_uuid", UUIDUtils.toString(messageID));
        }
        return intent;
    }

    public static Intent getNewsIntent(@NonNull final String uuid) {
        // Takes no Context or class, so the screen that opens is whichever activity declares this
        // action.
        final Intent intent = new Intent("ru.example.clients.brand.sampleshop.NEWS_ACTIVITY");
        intent.putExtra("news_uuid", uuid);
        return intent;
    }
}
