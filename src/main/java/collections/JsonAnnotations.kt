package collections

/** The annotations the generated adapters ask Moshi for: none. */
object JsonAnnotations {
    fun none(): Set<Annotation> = emptySet()
}
