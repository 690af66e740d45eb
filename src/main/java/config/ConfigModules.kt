package config

import app.common.AppSettings
import app.data.converters.Crypto
import com.welbera.dataprovider.models.ThemeManifest
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Provider

object ConfigSelectorModule {
    @JvmStatic fun create(settings: Provider<AppSettings>, manifest: Provider<ThemeManifest>) = Provider { ConfigSelector(settings.get(), manifest.get()) }
}

object CryptoProviderModule {
    @JvmStatic fun create(key: Provider<SecretKeySpec>, iv: Provider<IvParameterSpec>) = Provider { Crypto(key.get(), iv.get()) }
}
