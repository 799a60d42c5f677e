/*
 * Serializable container that groups a subscription's product list, benefit list and an integer
 * user type, with each product held as the nested Product class. Product pairs an id with an
 * integer type code, and its nested ProductType enum maps those codes to named constants so
 * callers can check a code or look one up. The setters keep the lists by reference as given, and
 * nothing here fills or validates them.
 */
package com.telnevio.weldefen.main.data.domain.benifit;

import java.io.Serializable;
import java.util.List;

public class SubscriptionInfo implements Serializable {
	private List<Product> products;
	private List<Benefit> benefits;
	/**
	 * Plain int that defaults to 0 until setUserType is called.
	 */
	private int userType;
	
	private static final long serialVersionUID = -1079306412487074041L;
	
	public List<Product> getProducts() {
		return this.products;
	}

	public List<Benefit> getBenefits() {
		return this.benefits;
	}

	public int getUserType(){
		return userType;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setBenefits(List<Benefit> benifits) {
		this.benefits = benifits;
	}
	
	public void setUserType(int userType){
		this.userType = userType;
	}


	/**
	 * 产品类
	 */
	public static final class Product implements Serializable {
		private String productId;
		/**
		 * @see com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo.Product.ProductType
		 */
		private int productType;

		private static final long serialVersionUID = -4182579886984760214L;

		public String getProductId() {
			return this.productId;
		}

		public int getProductType(){
			return this.productType;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public void setProductType(int productType){
			this.productType = productType;
		}

		/**
		 * 产品类型
		 */
		public enum ProductType {

			MONTHLY(1),
			ANNUAL(2);

			private int value;

			ProductType(int value) {
				this.value = value;
			}

			public int getValue() {
				return value;
			}

			/**
			 * Linear scan over values(); for example 2 returns true through ANNUAL, while 0 or 3
			 * return false because no constant carries those codes.
			 */
			public static boolean isSupportedProductType(int value) {

				ProductType[] types = values();

				boolean supported = false;

				for (ProductType type : types) {
					if (type.getValue() == value) {
						supported = true;
						break;
					}
				}

				return supported;
			}

			/**
			 * Same scan as isSupportedProductType but returns the matching constant, so an unknown
			 * code yields null. An unset Product has productType 0, so looking up its type gives
			 * null and callers must check for it.
			 */
			public static ProductType getProductTypeByValue(int value) {
				ProductType targetProductType = null;

				ProductType[] types = values();

				for (ProductType type : types) {
					if (value == type.getValue()) {
						targetProductType = type;
						break;
					}
				}

				return targetProductType;
			}
		}
		
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("Product{");
			sb.append("productId='").append(productId).append('\'');
			sb.append(", productType=").append(productType);
			sb.append('}');
			return sb.toString();
		}
	}
}
