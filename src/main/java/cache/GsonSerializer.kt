/*
 * Adapts a Gson instance to Shelf.Serializer. Objects go to and from JSON by their runtime class,
 * and lists are read through a parameterized List type built from the element class.
 */
package cache

import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.reflect.KClass
import com.google.gson.reflect.TypeToken

/** A Shelf.Serializer implementation that works with the datatypes Gson supports.  */
class GsonSerializer(private val gson: Gson) : Shelf.Serializer {
  override fun <T: Any> deserialize(string: String, klass: KClass<T>): T {
    return gson.fromJson(string, klass.java)
  }

  override fun <T: Any> serialize(value: T): String {
    return gson.toJson(value)
  }

  override fun <T: Any> deserializeList(string: String, klass: KClass<T>): List<T> {
    return gson.fromJson<List<T>>(string, listType<T>(klass.java))
  }

  private fun <T> listType(c: Class<T>): Type {
    // Builds the type List<c>, so Gson decodes each element as c.
    return TypeToken.getParameterized(List::class.java, c).type
  }
}
