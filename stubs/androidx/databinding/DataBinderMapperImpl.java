// Replacement: the app-level mapper the data binding compiler generates; DataBindingUtil loads it
// and asks each module's mapper (with the mappers it depends on) for a layout's binding.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melberix.toolssdk.DataBinderMapperImpl());
    addMapper(new com.melberix.creativecenter.DataBinderMapperImpl());
    addMapper(new com.dranorel.creativecenter.DataBinderMapperImpl());
    addMapper(new com.melberix.lunar.DataBinderMapperImpl());
  }
}
