package ru.norvotix.messages.feature.master.data

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import ru.norvotix.messages.core.network.AppResult

/**
 * Читает выбранное изображение целиком в память (не больше 10 МБ)
 * и определяет его тип по содержимому, а не по расширению. Декодирование идёт только
 * по границам — сами пиксели не аллоцируются. Только JPG, PNG и WebP.
 */
class RuleImageReader @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun read(uri: Uri): AppResult<RuleImage> = withContext(Dispatchers.IO) {
        return@withContext try {
            // A null stream from the resolver becomes an error result instead of an exception.
            val bytes = context.contentResolver.openInputStream(uri)?.use {
                readRuleImageBytes(it) { currentCoroutineContext().ensureActive() }
            } ?: return@withContext AppResult.Error(error, "Не удалось открыть изображение.")
            // Only the header is parsed: decodeByteArray returns null here, but it still fills
            // outWidth, outHeight and outMimeType.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            val mimeType = options.outMimeType
            // Undecodable bytes leave the size below 1 or the type null. Both fail this check.
            if (options.outWidth < 1 || options.outHeight < 1 || mimeType !in listOf(
                    "image/jpeg",
                    "image/png",
                    "image/webp",
                )
            ) {
                AppResult.Error(error, "Выберите изображение JPG, PNG или WebP.")
            } else {
                // Not null here, because null is not in the accepted list.
                AppResult.Success(RuleImage(mimeType!!, bytes))
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: RuleImageTooLarge) {
            AppResult.Error(error, "Изображение должно быть не больше 10 МБ.")
        } catch (exception: Exception) {
            AppResult.Error(error, "Не удалось прочитать изображение. Выберите его снова.")
        }
    }

    private companion object {
        /**
         * Every failure returns this same code. Only the message tells the failures apart.
         */
        const val error = 422
    }
}

/**
 * Читает поток в память, не давая ему обойти потолок в 10 МБ:
 * чтение останавливается, как только файл перебрал лимит.
 * [check] вызывается перед чтением и после каждого прочитанного блока.
 */
suspend fun readRuleImageBytes(
    stream: InputStream,
    check: suspend () -> Unit = {},
): ByteArray {
    val out = ByteArrayOutputStream()
    val buffer = ByteArray(8 * 1024)
    // A job cancelled before the first read stops without touching the stream.
    check()
    while (true) {
        val read = stream.read(buffer)
        if (read < 0) break
        // Checked before writing, so exactly 10 MiB passes. Holding 10 MiB and reading one more
        // byte throws.
        if (out.size() + read > RULE_IMAGE_LIMIT) throw RuleImageTooLarge()
        out.write(buffer, 0, read)
        check()
    }
    return out.toByteArray()
}
