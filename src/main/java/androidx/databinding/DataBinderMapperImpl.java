/*
 * Makes the app's generated bindings findable by DataBindingUtil by adding the app's own mapper to
 * the merged lookup.
 */
package androidx.databinding;

/**
 * The app's entry mapper, which DataBindingUtil loads by name: it adds the app's own mapper, and
 * through it the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivovik.brivovik.DataBinderMapperImpl());
  }
}
