// Stand-in for the data-binding mapper of a library that no registry serves: the app's generated
// DataBinderMapperImpl lists it among its dependencies. The library has no layouts of its own.
package com.github.chrisbanes.photoview;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
