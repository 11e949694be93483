package com.jalvano.chebaoapp.model;

public class CommentListData {
		/*
		    "id": "2",//    评论ID
		    "jekun_store_id": "2",//    门店ID
		    "jekun_user_id": "11233",//    用户ID
		    "package_order_id": "123332",//   套餐订单ID
		    "overall_score": "10",//    综合评分
		    "quality_score": "8",//    质量评分
		    "price_score": "3",//    价格评分
		    "efficiency_score": "8",//    效率评分
		    "attitude_score": "10",//    态度评分
		    "content": "店家服务态度不好"//    评论内容
		}
		*/

        public String id;//"id": "2",//    评论ID
        /**
         * Scores are strings as sent, e.g. "10"; parse before averaging.
         */
        public String jekun_store_id;//    "jekun_store_id": "2",//    门店ID
        public String jekun_user_id;// "jekun_user_id": "11233",//    用户ID
        public String package_order_id;//    "package_order_id": "123332",//   套餐订单ID
        public String overall_score;//    "overall_score": "10",//    综合评分
        public String quality_score;//    "quality_score": "8",//    质量评分
        public String price_score;//   "price_score": "3",//    价格评分
        public String efficiency_score;//    "efficiency_score": "8",//    效率评分
        public String attitude_score;//    "attitude_score": "10",//    态度评分
        public String content;//    "content": "店家服务态度不好"//    评论内容

}
