/*
 * The user's car list. Each entry holds brand, producer, series and model ids and names, the VIN,
 * engine code, licence parts, status flags, tags and its annual cards. The three nested types are
 * inner classes whose constructors replace null Strings with empty ones. Callers can therefore
 * read text fields without null checks, unless a value is overwritten later.
 */
package com.jalvano.chebaoapp.model.carmodel;

import java.util.ArrayList;

public class UserCarModel {

    public ArrayList<UserCarListItemData> data;

    public class UserCarListItemData {
        public String id;
        public String car_brand_id;
        public String car_brand_name;
        public String car_brand_logo;
        public String car_brand_logo_updated;
        public String car_producer_id;
        public String car_producer_name;
        public String years;
        public String car_serie_id;
        public String car_serie_name;
        public String car_serie_logo;
        public String car_model_id;
        public String car_model_name;
        public String vin;
        public String engine_code;
        public String license_province;
        public String license_letter;
        public String license_number;
        public String car_license;
        /**
         * Flags such as is_default and is_auth are strings, so they must be compared as text, for
         * example "1".equals(is_default), not as numbers.
         */
        public String is_default;
        public String is_auth;
        public String vehicle_brand;
        public String new_buy_price;
        public String debut_date;
        public String is_modify_allowed;
        public String is_used_car_building_sell;
        public Tags tags;
        public String is_new_energy;
        public String passenger_number;
        public ArrayList<AnnualCardModel> annualCard;

        /**
         * Every String field, passenger_number included, is set to "", but tags and annualCard
         * stay null. A new String field must be added here to keep the empty default.
         */
        public UserCarListItemData() {
            id = "";
            car_brand_id = "";
            car_brand_name = "";
            car_brand_logo = "";
            car_brand_logo_updated = "";
            car_producer_id = "";
            passenger_number = "";
            car_producer_name = "";
            years = "";
            car_serie_id = "";
            car_serie_name = "";
            car_serie_logo = "";
            car_model_id = "";
            car_model_name = "";
            vin = "";
            engine_code = "";
            license_province = "";
            license_letter = "";
            license_number = "";
            car_license = "";
            is_default = "";
            is_auth = "";
            vehicle_brand = "";
            new_buy_price = "";
            debut_date = "";
            is_modify_allowed = "";
            is_used_car_building_sell = "";
            is_new_energy = "";
        }
    }

    /**
     * Each of the four valid and invalid labels starts as an empty string.
     */
    public class Tags {
        public String annual_card_valid;
        public String annual_card_invalid;
        public String jekun_protection_valid;
        public String jekun_protection_invalid;

        public Tags() {
            annual_card_valid = "";
            annual_card_invalid = "";
            jekun_protection_valid = "";
            jekun_protection_invalid = "";
        }
    }

    /**
     * One annual card linked to a car; id and end_time both start empty, and end_time is text that
     * needs parsing for any date math.
     */
    public class AnnualCardModel {
        public String id;
        public String end_time;

        public AnnualCardModel() {
            id = "";
            end_time = "";
        }
    }
}
