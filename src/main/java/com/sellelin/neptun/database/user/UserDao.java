/*
 * Room DAO for cached users. insertUserList upserts by id, nukeTable empties the table, and
 * getUsersOfRole returns a Single that queries when it is subscribed. getManagers and
 * getSupervisor fix the role to "3" and "2".
 */
package com.sellelin.neptun.database.user;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserList(List<UserEntity> userEntityList);

    @Query("DELETE FROM userentity")
    void nukeTable();

    @Query("SELECT * FROM UserEntity WHERE role_id = :role_id")
    Single<List<UserEntity>> getUsersOfRole(String role_id);

    default Single<List<UserEntity>> getManagers() {
        return getUsersOfRole("3");
    }

    default Single<List<UserEntity>> getSupervisor() {
        return getUsersOfRole("2");
    }
}
