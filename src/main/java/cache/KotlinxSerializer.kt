package cache

import kotlin.reflect.KClass

class KotlinxSerializer(
    private val json: le.a_2 = le.a_2.d
) : Shelf.Serializer {

    /**
     * Checked before the built-in lookup and matched only on the exact class; subclasses do not
     * hit a registered entry.
     */
    private val serializers = mutableMapOf<KClass<*>, ge.b_2<*>>()

    /**
     * Finds the serializer for [klass], looking in the registered ones first. Top-level Lists are
     * rejected; they go through [Shelf.Item.getList].
     */
    @Suppress("UNCHECKED_CAST")
    fun <T: Any> serializerOf(klass: KClass<T>): ge.b_2<T> {
        // Only these two classes are rejected. Other collection classes go to the normal lookup.
        if (klass == List::class || klass == ArrayList::class) {
            throw RuntimeException("For top-level Lists, use Shelf.Item.getList() instead of Shelf.Item.get()")
        }
        (serializers[klass]
            ?: ge.i_2.a(klass)
            ?: throw RuntimeException("No serializer for: $klass.  Use KotlinxSerializer.register() to add one"))
            .let {
                return it as ge.b_2<T>
            }
    }

    override fun <T: Any> deserialize(string: String, klass: KClass<T>): T {
        return json.a(serializerOf(klass), string)
    }

    override fun <T: Any> serialize(value: T): String {
        return json.b(serializerFor(value), value)
    }

    override fun <T: Any> deserializeList(string: String, klass: KClass<T>): List<T> {
        return json.a(
            he.a_2.g(serializerOf(klass)),
            string
        )
    }

    /** A List is serialized by its first element's class, or as Strings when it is empty. */
    @Suppress("UNCHECKED_CAST")
    private fun <T: Any> serializerFor(value: T): ge.b_2<T> {
        return if (value is List<*>) {
            // The element serializer comes from the first element's class alone. An empty list is
            // written with the String serializer, whatever its element type.
            he.a_2.g(serializerOf(value.firstOrNull()?.let { it::class } ?: String::class)) as ge.b_2<T>
        }
        else {
            serializerOf(value::class) as ge.b_2<T>
        }
    }
}
