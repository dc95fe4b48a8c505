package stubhost

import android.location.Address
import android.location.Geocoder
import com.google.gson.Gson
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.Store
import java.util.Locale

/**
 * The device's Geocoder. Robolectric's own shadow knows no address; a phone's names the place of a
 * fix. This one names the nearest city of the server stand-in's city file (`data/cities.json`, the
 * cities of the app's city picker), with its province.
 */
@Implements(Geocoder::class)
class ShadowCityGeocoder {

    companion object {
        private val cities: List<Store.City> by lazy {
            ShadowCityGeocoder::class.java.getResourceAsStream("/cities.json")!!.reader().use {
                Gson().fromJson(it, Array<Store.City>::class.java).toList()
            }
        }
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        val city = cities.minByOrNull {
            val dLng = (it.lng - longitude) * Math.cos(Math.toRadians(latitude))
            (it.lat - latitude) * (it.lat - latitude) + dLng * dLng
        } ?: return emptyList()
        return listOf(Address(Locale.CHINA).apply {
            adminArea = city.province
            locality = city.name
        })
    }
}
