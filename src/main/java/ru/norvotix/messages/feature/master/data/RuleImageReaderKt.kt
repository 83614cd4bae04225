@file:JvmName("RuleImageReaderKt")

package ru.norvotix.messages.feature.master.data

import java.io.ByteArrayOutputStream
import java.io.InputStream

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
        if (out.size() + read > 10 * 1024 * 1024) throw RuleImageTooLarge()
        out.write(buffer, 0, read)
        check()
    }
    return out.toByteArray()
}
