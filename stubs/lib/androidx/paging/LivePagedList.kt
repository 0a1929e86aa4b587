// Stand-in for paging-runtime-ktx 2.x's toLiveData (not served), built on LivePagedListBuilder.
package androidx.paging

import androidx.lifecycle.LiveData

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    pageSize: Int,
    boundaryCallback: PagedList.BoundaryCallback<Value>?
): LiveData<PagedList<Value>> =
    LivePagedListBuilder(this, pageSize).setBoundaryCallback(boundaryCallback).build()
