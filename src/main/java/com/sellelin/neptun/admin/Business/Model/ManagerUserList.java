package com.sellelin.neptun.admin.Business.Model;

import com.sellelin.neptun.api_service.Model.UserListResponse;

/**
 * The users of one site: the same answer as the list of all users.
 */
public class ManagerUserList extends UserListResponse {
}
