/*
 * Looks up device resource rows for one product and colour through the repository's DAO, logs how
 * long the query took and what it returned, and yields the first row or null.
 */
package app.detail;

import util.CollectionUtils;
import app.utils.Logger2;

import com.oplus.melody.model.db.DetailSourceDao;
import com.oplus.melody.model.db.DeviceResourceInfo;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public final class QueryByIdSupplier implements Supplier {
    public final DetailRepository2 repository;
    public final String productId;
    public final int colorId;

    @Override // java.util.function.Supplier
    public final Object get() {
        List<DeviceResourceInfo> list = null;
      DetailRepository2 repository2 = this.repository;
      String str = this.productId;
      int i = this.colorId;
      // A null repository fails here with NullPointerException, before any query runs.
      Objects.requireNonNull(repository2);
      long currentTimeMillis = System.currentTimeMillis();
      DetailSourceDao detailSourceDao2 = repository2.detailSourceDao;
      // Without a DAO the list stays null and is logged as null.
      if (detailSourceDao2 != null) {
          list = detailSourceDao2.getSources(str, i);
      }
      StringBuilder sb = new StringBuilder();
      sb.append("queryById query, time: ");
      sb.append(System.currentTimeMillis() - currentTimeMillis);
      sb.append(", productId: ");
      sb.append(str);
      sb.append(", colorId: ");
      sb.append(i);
      sb.append(", entities: ");
      sb.append(list);
      Logger2.debug("DetailRepository", sb.toString());
      // When several rows match, only the first in DAO order is used.
      if (!CollectionUtils.isEmpty(list)) {
          return list.get(0);
      }
      return null;
    }
    public QueryByIdSupplier(DetailRepository2 repository, String str, int i) {
      this.repository = repository;
      this.productId = str;
      this.colorId = i;
    }
}
