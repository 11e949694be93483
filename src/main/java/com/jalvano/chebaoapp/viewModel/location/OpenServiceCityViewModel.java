/*
 * Holds the open service cities and the chosen one. setDefineSelect marks the city whose id is
 * stored under "city_id" in Hawk, and setSelectCity marks the tapped position; both update
 * selectItem.
 */
package com.jalvano.chebaoapp.viewModel.location;

import com.jalvano.chebaoapp.datamodel.location.OpenServiceCityModel;
import com.orhanobut.hawk.Hawk;

public class OpenServiceCityViewModel {

    public OpenServiceCityModel cityModel;

    public OpenServiceCityModel.CityInfoModel selectItem;

    /**
     * Marks every entry matching the stored id but leaves other entries' is_select as they were; a
     * missing stored id or a null cityModel throws inside the try, and the exception is only
     * printed.
     */
    public void setDefineSelect(){
        String city_id = (String) Hawk.get("city_id");
        try {
            for (int i = 0; i < cityModel.data.size(); i++) {
                if (city_id.equals(cityModel.data.get(i).city_id)) {
                    cityModel.data.get(i).is_select = true;
                    selectItem = cityModel.data.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects only pos and clears the rest; selectItem becomes the entry at pos when pos is in
     * range, otherwise every entry is cleared and selectItem keeps its previous value.
     */
    public void setSelectCity(int pos) {
        if (cityModel != null) {
            for (int i = 0; i < cityModel.data.size(); i++) {
                if (pos == i) {
                    cityModel.data.get(i).is_select = true;
                } else {
                    cityModel.data.get(i).is_select = false;
                }
            }

            for (int i = 0; i < cityModel.data.size(); i++) {
                if (cityModel.data.get(i).is_select) {
                    selectItem = cityModel.data.get(pos);
                }
            }
        }
    }

}
