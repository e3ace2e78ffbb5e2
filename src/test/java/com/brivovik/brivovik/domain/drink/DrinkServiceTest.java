/*
 * Checks how DrinkService.calculateDrinkIntakeOfDay adds up a day's drinks and the user's meal
 * count, using one drink of every DrinkType.
 */
package com.brivovik.brivovik.domain.drink;

import static org.junit.Assert.assertEquals;

import com.brivovik.brivovik.domain.user.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DrinkServiceTest {

    @Test
    public void countsWaterJuiceAndIonDrinksPlusMeals() {
        List<Drink> drinks = new ArrayList<>();
        // Indexed by ordinal, so this array needs one entry per DrinkType in declaration order; a
        // further type would overrun it.
        int[] intakes = {500, 200, 100, 50, 300};
        for (DrinkType type : DrinkType.values()) {
            Drink drink = new Drink();
            drink.setType(type);
            drink.setIntake(intakes[type.ordinal()]);
            drinks.add(drink);
        }
        User user = new User();
        // Each meal adds a fixed 300 to the total, as the expected sum shows.
        user.setMealCounts(2);

        // 500 water + 100 juice + 50 ion drink + 2 meals x 300; tea and caffeine drinks not counted
        assertEquals(1250, DrinkService.calculateDrinkIntakeOfDay(drinks, user));
    }
}
