/*
 * Encrypts text to Base64 AES/CBC ciphertext with one fixed key and IV, and decrypts it back.
 */
package app.data.converters

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC with the app's key and IV; ciphertext travels as Base64. */
class Crypto(private val key: SecretKeySpec, private val iv: IvParameterSpec) {
    /**
     * Each call builds and initialises its own Cipher, so encrypt and decrypt calls share no
     * cipher state.
     */
    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, this@Crypto.key, this@Crypto.iv) }

    fun encrypt(text: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()), Base64.NO_WRAP)

    /**
     * A wrong key, a wrong IV or damaged input makes doFinal throw. Both directions use the
     * platform default charset.
     */
    fun decrypt(text: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)))
}
