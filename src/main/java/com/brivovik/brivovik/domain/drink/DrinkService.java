package com.brivovik.brivovik.domain.drink;

import android.util.Log;

import com.brivovik.brivovik.domain.user.User;

import java.util.List;

public class DrinkService {

    /**
     * Adds intake only for water, ion drink and juice; tea and caffeine drinks add nothing. For
     * example, 500 water, 200 tea and 2 meals give 500 + 600 = 1100.
     */
    public static int calculateDrinkIntakeOfDay(List<Drink> drinkList, User user) {

        int result = 0;

        // 총 섭취량 합산
        for (Drink drink : drinkList) {
            switch (drink.getType()) {
                case WATER:
                case ION_DRINK:
                case JUICE:
                    // Unboxing here throws if a counted drink has no intake.
                    result += drink.getIntake();
                    break;
                case TEA:
                case CAFFEINE_DRINK:
                    // TODO 카페인 음료에 대해 처리할 기준이 필요
                    break;
                default:
                    Log.e("drink", "onCreate: unknown drink type :" + drink);
                    break;
            }
        }

        // 사용자 정보를 이용해 식사에 포함된 수분량 계산
        result += calculateDrinkIntakeFromMealCountOfDay(user);

        return result;
    }

    /**
     * Each meal counts as 300, so 3 meals give 900.
     */
    public static int calculateDrinkIntakeFromMealCountOfDay(User user) {
        // TODO 음식에 가중치 넣어야함(식사량에 따른 총섭취량 증가)
        return user.getMealCounts() * 300;
    }


}
